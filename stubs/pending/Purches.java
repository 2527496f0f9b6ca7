/*
 * Placeholder for the purchase menu Purches (src/main/java/.../Purches.java), which cannot be built
 * until issue 9 brings IncomeReportActivity and IncomeIncoveParty; Income_Step2 starts it after a
 * bill is saved, so it must exist. It sits outside a package folder so that the pom's exclude of
 * billingportalsLoad/Purches.java leaves it in. When Purches.java leaves the exclude list,
 * delete this folder and its source root in the pom.
 */
package com.lanralia.shin.billingportalsLoad;

import android.support.v7.app.AppCompatActivity;

public class Purches extends AppCompatActivity {
}
