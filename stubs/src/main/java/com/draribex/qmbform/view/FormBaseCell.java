// Stand-in for the QMBForm form library's cell base (qmbform view.FormBaseCell), which cannot be
// had: a form row that inflates its layout into itself, then binds its row.
package com.draribex.qmbform.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.draribex.qmbform.descriptor.RowDescriptor;

public abstract class FormBaseCell extends LinearLayout {

    public FormBaseCell(Context context, RowDescriptor rowDescriptor) {
        super(context);
        init();
        update();
    }

    protected abstract int getResource();

    protected void init() {
        LayoutInflater.from(getContext()).inflate(getResource(), this, true);
    }

    protected abstract void update();

    protected boolean shouldAddDivider() {
        return true;
    }
}
