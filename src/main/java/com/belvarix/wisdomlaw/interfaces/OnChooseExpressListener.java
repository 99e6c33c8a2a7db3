/*
 * Callback that hands the chosen express company to the opener.
 */
package com.belvarix.wisdomlaw.interfaces;

import com.belvarix.wisdomlaw.entity.ExpressModel;

/**
 * 选择快递公司
 */
public interface OnChooseExpressListener {
    void onChooseExpress(ExpressModel express);
}
