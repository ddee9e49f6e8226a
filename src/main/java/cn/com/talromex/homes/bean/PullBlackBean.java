package cn.com.talromex.homes.bean;

import cn.com.talromex.globals.base.ResponseBasebean;

/**
 * Answer to the black list requests (codes 1114 and 1116). Callers read only resCode and resMsg.
 */
public class PullBlackBean extends ResponseBasebean {
}
