/*
 * Gives a screen access to the activity's database helper.
 */
package com.tortator.learnword.inter;

import com.tortator.learnword.database.DataBaseHelper;

public interface ConnectDbActivityInterface {
    DataBaseHelper getDataBaseHelper();
}
