/*
 * Abstract base for membership dialogs. Subclasses switch the list between all and assigned
 * members and return a picker of the type parameter.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

public abstract class MembershipPanelBase<MembershipPickerType> extends ConfirmationDialog {
    public MembershipPanelBase(String modalClass)
    {
        super(modalClass);
    }

    public abstract MembershipPanelBase<MembershipPickerType> showAll();
    public abstract MembershipPanelBase<MembershipPickerType> showAssigned();
    public abstract MembershipPickerType getMembershipPicker();
}
