/*
 * Callbacks for vouchers: success receives a voucher list, error a message string, failure
 * nothing.
 */
package com.brivavik.webservice.interfaceGlobal.reward;

import com.brivavik.schema.VoucherSchema;

import java.util.List;

public interface IVoucher {
    void onSucessVoucher(List<VoucherSchema> list);
    void onErrorVoucher(String error);
    void onFailureVoucher();
}
