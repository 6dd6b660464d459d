// Stand-in for MPAndroidChart (not served by any registry here): the members this app calls, holding
// the data the app gives and drawing it simply.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
