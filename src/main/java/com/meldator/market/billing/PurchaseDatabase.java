/*
 * Keeps the set of owned product ids in a one-table SQLite database. updatePurchase adds or
 * removes one row according to the purchase state, and queryAllPurchasedItems returns a cursor
 * over every stored id. The helper creates the table the first time a database is opened, and each
 * method opens it through that same helper. Callers open an instance, use it and then call close,
 * which releases the helper's database.
 */
package com.meldator.market.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The items the user owns, one row per product id (column _id).
 */
public class PurchaseDatabase {
	private static final String DATABASE_NAME = "purchase.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_PURCHASED = "purchased";
	/**
	 * Named _id, the column name Android's CursorAdapter requires, so the cursor from
	 * queryAllPurchasedItems can back an adapter as it is.
	 */
	private static final String COLUMN_PRODUCT_ID = "_id";

	private final SQLiteOpenHelper mHelper;

	public PurchaseDatabase(Context context) {
		mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// As the primary key, a product id is stored at most once.
				db.execSQL("CREATE TABLE " + TABLE_PURCHASED + " (" + COLUMN_PRODUCT_ID + " TEXT PRIMARY KEY)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public Cursor queryAllPurchasedItems() {
		// With no selection, grouping or ordering, the cursor covers every row in no set order.
		// The caller owns the cursor and closes it.
		return mHelper.getReadableDatabase().query(TABLE_PURCHASED, new String[] { COLUMN_PRODUCT_ID },
				null, null, null, null, null);
	}

	/** PURCHASED keeps the item; CANCELED and REFUNDED take it away. */
	void updatePurchase(String productId, Consts.PurchaseState purchaseState) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (purchaseState == Consts.PurchaseState.PURCHASED) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_PRODUCT_ID, productId);
			// CONFLICT_IGNORE makes a repeated PURCHASED for an id already stored, such as one
			// reported again by a restore, leave the single row in place instead of failing.
			db.insertWithOnConflict(TABLE_PURCHASED, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		} else {
			// Deleting an id that is not stored changes nothing.
			db.delete(TABLE_PURCHASED, COLUMN_PRODUCT_ID + " = ?", new String[] { productId });
		}
	}

	public void close() {
		mHelper.close();
	}
}
