/*
 * Renders a form row as a section separator: it supplies the separator layout, stacks its content
 * vertically, turns off clicks and the enabled state after the base init, does nothing on update
 * and asks for no divider.
 */
package com.draribex.qmbform.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.draribex.qmbform.R;
import com.draribex.qmbform.descriptor.RowDescriptor;

public class SeparatorSectionCell extends FormBaseCell {

    public SeparatorSectionCell(Context context, RowDescriptor rowDescriptor) {
        super(context, rowDescriptor);
    }

    @Override
    public int getResource() {
        return R.layout.section_separator_cell;
    }

    @Override
    public void init() {
        super.init();
        setOrientation(LinearLayout.VERTICAL);
        setClickable(false);
        setEnabled(false);
    }

    @Override
    public void update() {
    }

    @Override
    public boolean shouldAddDivider() {
        return false;
    }
}
