/*
 * Adds no fields, so a delete reply carries only what BaseHttpBean declares.
 */
package com.normevik.httplib.device.temp.bean;

import com.normevik.httplib.BaseHttpBean;

public class DeleteTempBean extends BaseHttpBean {
}
