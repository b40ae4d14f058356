/*
 * Empty ViewModel with no state or methods of its own.
 */
package com.elmenex.renbang.ui.viewmodel

import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {

}
