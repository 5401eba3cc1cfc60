// Stand-in for the QMBForm form library's row descriptor (qmbform descriptor.RowDescriptor), which
// cannot be had. The project only passes it through to FormBaseCell.
package com.draribex.qmbform.descriptor;

public class RowDescriptor {
}
