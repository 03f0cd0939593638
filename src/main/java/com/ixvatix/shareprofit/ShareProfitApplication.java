/*
 * Sets the app up when its process starts: it initialises xUtils, then registers a converter so
 * that CardInfo fields are stored in the database as JSON text and read back with Jackson.
 * DAO_CONFIG names the one database file that screens open through xUtils.
 */
package com.ixvatix.shareprofit;

import android.app.Application;
import android.database.Cursor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixvatix.shareprofit.domain.CardInfo;

import org.xutils.DbManager;
import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.ColumnDbType;
import org.xutils.x;

/**
 * The app's start: initialises xUtils and lets it store MyCard's CardInfo column as JSON text.
 */
public class ShareProfitApplication extends Application {
    public static final DbManager.DaoConfig DAO_CONFIG = new DbManager.DaoConfig().setDbName("shareprofit.db");

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        // Registering here, before any screen opens the database, means a CardInfo column already
        // maps to TEXT the first time a table is read or written.
        ColumnConverterFactory.registerColumnConverter(CardInfo.class, new ColumnConverter<CardInfo>() {
            private final ObjectMapper om = new ObjectMapper();

            @Override
            public CardInfo getFieldValue(Cursor cursor, int index) {
                try {
                    // A SQL NULL and JSON that Jackson cannot parse both come back as null, so one
                    // bad stored value does not stop a query.
                    return cursor.isNull(index) ? null : om.readValue(cursor.getString(index), CardInfo.class);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public Object fieldValue2DbValue(CardInfo fieldValue) {
                try {
                    return fieldValue == null ? null : om.writeValueAsString(fieldValue);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public ColumnDbType getColumnDbType() {
                return ColumnDbType.TEXT;
            }
        });
    }
}
