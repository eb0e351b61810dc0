// Stand-in for crystalrangeseekbar (com.crystal.crystalrangeseekbar): the library is not served
// here.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);
}
