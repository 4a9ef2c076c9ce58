/*
 * Holds the state of one configurable UI row: label and value text, several edit-text names and
 * values with a hint and input type, a spinner position, a text colour, two untyped payload
 * objects and many boolean visibility or enable flags. Each getter and setter reads or writes one
 * field directly, with no checks or links between fields. Callers choose which flags matter and
 * must keep related ones consistent themselves. Defaults come from field initializers first, then
 * from the constructor.
 */
package dlink.wifi_networks.app.model;

import android.graphics.Color;
import android.text.InputType;

public class ListModel {

    /**
     * Label text; null until setName is called, because the constructor does not set it.
     */
    String name;
    boolean checked;
    String value;
    String edittextName;
    String edittextValue;
    String edittextValue1;
    /**
     * An android.text.InputType constant that defaults to TYPE_CLASS_TEXT; the setter stores any
     * int without checking that it is a valid type.
     */
    int edittextValueType;
    String editTextValueHint;
    /**
     * Position among a spinner's choices; starts at 0 and is not range-checked, so callers must
     * keep it below the number of choices.
     */
    int spinnerSelectionPosition;
    boolean checkboxVisible;
    boolean spinnerVisible;
    boolean valueVisible;
    boolean edittextVisible;
    boolean listVisible;
    boolean nameVisible;
    boolean edittextValueVisible;
    boolean fieldValueDesc;
    /**
     * Starts true in the constructor, as do listVisible and isSpinnerEnabled; the other flags it
     * sets start false.
     */
    boolean highlightEdittextValue;
    /**
     * Read and written through isEditTextName1Visible and setEditTextName1Visible.
     */
    boolean editetxtName1Visible;
    /**
     * Read and written through isEditextvalue1visible and setEditextvalue1visible.
     */
    boolean editextvalue1visible;
    boolean edittextNameRightVisible;
    /**
     * Exposed as getEditTextName1 and setEditTextName1; null until set.
     */
    String edittextName1;
    String edittextRightName;
    /**
     * Reached through isSpinnerEnabled and setIsSpinnerEnabled; defaults to true.
     */
    boolean isSpinnerEnabled;


    /**
     * Untyped payloads returned as Object, so a caller that needs a concrete type must cast, and
     * gets a ClassCastException if a different type was stored.
     */
    Object customObject;
    Object customObject2;

    /**
     * Field initializers run before the constructor body, so these four already hold their
     * defaults when it starts; the body then sets addLine to false again.
     */
    boolean toggleVisible = false;
    boolean toggle_enable = true;
    boolean addLine = false;
    /**
     * An ARGB colour int, white unless setTextColor changes it.
     */
    int textColor = Color.WHITE;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isToggle_enable() {
        return toggle_enable;
    }

    public void setToggle_enable(boolean toggle_enable) {
        this.toggle_enable = toggle_enable;
    }

    public boolean isAddLine() {
        return addLine;
    }

    public void setAddLine(boolean addLine) {
        this.addLine = addLine;
    }

    public boolean isToggleVisible() {
        return toggleVisible;
    }

    public void setToggleVisible(boolean toggleVisible) {
        this.toggleVisible = toggleVisible;
    }

    /**
     * Fields this body leaves out keep Java defaults, so every String field and both custom
     * objects start null until a setter runs.
     */
    public ListModel() {
        checked = false;
        editetxtName1Visible = false;
        editextvalue1visible = false;
        checkboxVisible = false;
        spinnerVisible = false;
        valueVisible = false;
        listVisible = true;
        edittextVisible = false;
        edittextValueVisible = false;
        nameVisible = false;
        fieldValueDesc = false;
        edittextValueType = InputType.TYPE_CLASS_TEXT;
        spinnerSelectionPosition = 0;

        highlightEdittextValue = true;
        edittextNameRightVisible = false;
        isSpinnerEnabled = true;
        addLine = false;


    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Independent of checkboxVisible, so a row can be checked while its checkbox is hidden.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCheckboxVisible() {
        return checkboxVisible;
    }

    public void setCheckboxVisible(boolean checkboxVisible) {
        this.checkboxVisible = checkboxVisible;
    }

    public boolean isSpinnerVisible() {
        return spinnerVisible;
    }

    public void setSpinnerVisible(boolean spinnerVisible) {
        this.spinnerVisible = spinnerVisible;
    }

    public boolean isValueVisible() {
        return valueVisible;
    }

    public void setValueVisible(boolean valueVisible) {
        this.valueVisible = valueVisible;
    }

    public boolean isListVisible() {
        return listVisible;
    }

    public void setListVisible(boolean listVisible) {
        this.listVisible = listVisible;
    }

    public boolean isEdittextVisible() {
        return edittextVisible;
    }

    public void setEdittextVisible(boolean edittextVisible) {
        this.edittextVisible = edittextVisible;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEdittextValue() {
        return edittextValue;
    }

    public void setEdittextValue(String edittextValue) {
        this.edittextValue = edittextValue;
    }

    public boolean isNameVisible() {
        return nameVisible;
    }

    public void setNameVisible(boolean nameVisible) {
        this.nameVisible = nameVisible;
    }

    public String getEdittextName() {
        return edittextName;
    }

    public void setEdittextName(String edittextName) {
        this.edittextName = edittextName;
    }

    public int getEdittextValueType() {
        return edittextValueType;
    }

    public void setEdittextValueType(int edittextValueType) {
        this.edittextValueType = edittextValueType;
    }

    public int getSpinnerSelectionPosition() {
        return spinnerSelectionPosition;
    }

    public void setSpinnerSelectionPosition(int spinnerSelectionPosition) {
        this.spinnerSelectionPosition = spinnerSelectionPosition;
    }

    public String getEditTextValueHint() {
        return editTextValueHint;
    }

    public void setEditTextValueHint(String editTextValueHint) {
        this.editTextValueHint = editTextValueHint;
    }

    public Object getCustomObject() {
        return customObject;
    }

    public void setCustomObject(Object customObject) {
        this.customObject = customObject;
    }

    public Object getCustomObject2() {
        return customObject2;
    }

    public void setCustomObject2(Object customObject2) {
        this.customObject2 = customObject2;
    }

    public boolean isEdittextValueVisible() {
        return edittextValueVisible;
    }

    public void setEdittextValueVisible(boolean edittextValueVisible) {
        this.edittextValueVisible = edittextValueVisible;
    }

    public boolean isFieldValueDesc() {
        return fieldValueDesc;
    }

    public void setFieldValueDesc(boolean fieldValueDesc) {
        this.fieldValueDesc = fieldValueDesc;
    }

    public boolean isHighlightEdittextValue() {
        return highlightEdittextValue;
    }

    public void setHighlightEdittextValue(boolean highlightEdittextValue) {
        this.highlightEdittextValue = highlightEdittextValue;
    }

    public String getEdittextValue1() {
        return edittextValue1;
    }

    public void setEdittextValue1(String edittextValue1) {
        this.edittextValue1 = edittextValue1;
    }

    public boolean isEditextvalue1visible() {
        return editextvalue1visible;
    }

    public void setEditextvalue1visible(boolean editextvalue1visible) {
        this.editextvalue1visible = editextvalue1visible;
    }

    public String getEditTextName1() {
        return edittextName1;
    }

    public void setEditTextName1(String edittextName1) {
        this.edittextName1 = edittextName1;
    }

    public boolean isEditTextName1Visible() {
        return editetxtName1Visible;
    }

    public void setEditTextName1Visible(boolean editetxtName1Visible) {
        this.editetxtName1Visible = editetxtName1Visible;
    }

    public boolean isEditTextNameRightVisible() {
        return edittextNameRightVisible;
    }

    /**
     * Pairs with isEditTextNameRightVisible, whose capitalisation differs from this setter's.
     */
    public void setEdittextNameRightVisible(boolean edittextNameRightVisible) {
        this.edittextNameRightVisible = edittextNameRightVisible;
    }

    public String getEdittextRightName() {
        return edittextRightName;
    }

    public void setEdittextRightName(String edittextRightName) {
        this.edittextRightName = edittextRightName;
    }

    public boolean isSpinnerEnabled() {
        return isSpinnerEnabled;
    }

    /**
     * Setter for the field read by isSpinnerEnabled(); the parameter name differs from the field,
     * so no this qualifier is needed.
     */
    public void setIsSpinnerEnabled(boolean spinnerEnabled) {
        isSpinnerEnabled = spinnerEnabled;
    }

}
