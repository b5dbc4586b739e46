/*
 * Serializable bank payment account with bank name, account holder name and account number, all
 * text and exposed through getters only.
 */
package com.bririlin.jintian.model;

import java.io.Serializable;

/**
 * 銀行支付信息; field names are the JSON keys.
 */
public class PayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bank_name;
    private String account_name;
    private String account_number;

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_number() {
        return account_number;
    }
}
