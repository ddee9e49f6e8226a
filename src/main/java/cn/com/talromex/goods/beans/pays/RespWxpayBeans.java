/*
 * Response type that adds no fields of its own to ResponseBasebean.
 */
package cn.com.talromex.goods.beans.pays;

import cn.com.talromex.globals.base.ResponseBasebean;

public class RespWxpayBeans extends ResponseBasebean{
}
