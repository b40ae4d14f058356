/*
 * Response type for deleting sphy records; it adds no fields beyond BaseHttpBean.
 */
package com.normevik.httplib.device.sphy.bean;

import com.normevik.httplib.BaseHttpBean;

public class DeleteSphyBean extends BaseHttpBean {
}
