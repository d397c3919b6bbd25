package com.velmera;

/**
 * Interface containing the standard column names.
 */
public interface ColumnNames {
    public String ALL_COLUMNS = "*";
    public String ID_COLUMN = "_id";
}
