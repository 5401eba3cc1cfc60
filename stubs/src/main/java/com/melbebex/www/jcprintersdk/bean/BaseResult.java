// Stand-in for the label-printer SDK's result base (jcprintersdk bean.BaseResult), a vendor library
// that cannot be had: a result carries the printer's result code.
package com.melbebex.www.jcprintersdk.bean;

public class BaseResult {
    public int code;

    public BaseResult() {
    }

    public BaseResult(int code) {
        this.code = code;
    }
}
