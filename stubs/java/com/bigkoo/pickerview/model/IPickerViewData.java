// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.model.IPickerViewData), written from the
// project's callers: an item that gives the text the picker shows for it (utils/JsonBean implements it).
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
