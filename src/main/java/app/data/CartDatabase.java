/*
 * Keeps the shopping cart and a per-id counter table in a local SQLite database opened through
 * SQLiteOpenHelper. Cart rows are keyed by the triple of product id, size and color, so updates
 * and deletes name all three. Every column is TEXT, so prices, quantities and flags travel as
 * strings. getCartItems turns each row into a map under mostly product-prefixed keys. The Watch
 * table holds one counter per id, which incrementWatch raises and getWatchValue reads.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CartDatabase extends SQLiteOpenHelper{
	
	private static final String DB_NAME = "HariOmIndia";
	/**
	 * Raising this number makes onUpgrade run, which drops both tables and so empties the cart and
	 * all counters.
	 */
	private static final int DB_VERSION = 10;

	public CartDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Returns the stored counter for the id, or 0 when no row exists, when the stored text is not
	 * a number, or when any step throws.
	 */
	public int getWatchValue(String id){
		int value = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursorInstall = db.query("Watch", 
					new String[] { "value"}, "id=?",
					new String[] { String.valueOf(id) }, null, null, null, null);
			
			if(cursorInstall != null) {
				String stored = null;
				if (cursorInstall.getCount() > 0) {
					cursorInstall.moveToFirst();
					stored = cursorInstall.getString(0);
				}
				cursorInstall.close();
				if (stored != null) {
					value = Integer.parseInt(stored);
				} 
			}
		} catch (Exception e) {

		}
	
		return value;
	}
	
	public void incrementWatch(String id){
		SQLiteDatabase db = null;
		Cursor cursorInstall = null;
		// The readable handle serves the lookup and is then replaced by a writable one; the
		// finally block closes the cursor and whichever handle db refers to last.
		try {
			db = this.getReadableDatabase();
			cursorInstall = db.query("Watch", 
					new String[] { "value"}, "id=?",
					new String[] { String.valueOf(id) }, null, null, null, null);
			
			if(cursorInstall != null) {
				if (cursorInstall.getCount() > 0) {
					cursorInstall.moveToFirst();
					
					// The counter is kept as text, so it is parsed, raised and written back: a
					// stored "4" becomes 5.
					int value = Integer.parseInt(cursorInstall.getString(0));
					value++;
					
					db = this.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("value", value);
					db.update("Watch", values, "id = ?",new String[]{id});
					
				} else {
					
					// The first call for an id creates its row with the counter at 1.
					db = this.getWritableDatabase();
		            ContentValues values = new ContentValues();
		            values.put("id", id);
		            values.put("value", "1");
		            db.insert("Watch", null, values);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorInstall != null) {
				cursorInstall.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Inserts a cart item into the Cart table
	 */
	public void insertCartItem(String id, String name, String price, String discountprice, String qty,
							   String size, String color, String amount, String discount, String image, String iswrap, String wrapprice, String type,String isCoupon, String coupon, String couponvalue,String premiumDiscount, String discountCapLimit) {

		// Because (id, size, color) is the primary key, inserting the same combination twice makes
		// insert return -1 and leaves the stored row unchanged; the return value is not checked
		// here.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", name);
		values.put("price", price);
		values.put("qty", qty);
		values.put("amount", amount);
		values.put("discountprice", discountprice);
		values.put("size", size);
		values.put("color", color);
		values.put("image", image);
		values.put("discount", discount);
		values.put("iswrap", iswrap);
		values.put("wrapprice", wrapprice);
		values.put("type", type);
		values.put("iscoupon", isCoupon);
		values.put("coupon", coupon);
		values.put("couponvalue", couponvalue);
		values.put("premiumDiscount",premiumDiscount);
		values.put("discountCapLimit",discountCapLimit);
		db.insert("Cart", null, values);
		db.close(); // Closing database connection
	}

	public void clearCart() {

		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row of Cart.
		db.delete("Cart", null, null);
		db.close();
	}

	// Delete data

	public void removeCartItem(String id, String size, String color) {

		SQLiteDatabase db = this.getWritableDatabase();
		// The placeholders are bound in the order id, color, size, which matches the argument
		// array.
		db.delete("Cart", "id = ? AND color =? AND size= ?",new String[] {id,color,size});
		db.close();

	}

	/**
	 * Fetches all cart items from the Cart table
	 *
	 */
	public ArrayList<HashMap<String, String>> getCartItems() {

		ArrayList<HashMap<String, String>> appclickList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM Cart";

		// Each row becomes one map, with columns read by name; premiumDiscount and
		// discountCapLimit keep their column names while the others get a product prefix. An empty
		// table yields an empty list.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("productId", cursor
						.getString(cursor.getColumnIndex("id")));
				map.put("productName", cursor
						.getString(cursor.getColumnIndex("name")));
				map.put("productPrice", cursor.getString(cursor
						.getColumnIndex("price")));
				map.put("productDiscount", cursor.getString(cursor
						.getColumnIndex("discount")));
				map.put("productDiscountPrice", cursor.getString(cursor
						.getColumnIndex("discountprice")));
				map.put("productQty", cursor.getString(cursor
						.getColumnIndex("qty")));
				map.put("productSize", cursor.getString(cursor
						.getColumnIndex("size")));
				map.put("productColor", cursor.getString(cursor
						.getColumnIndex("color")));
				map.put("productAmount", cursor.getString(cursor
						.getColumnIndex("amount")));
				map.put("productImage", cursor.getString(cursor
						.getColumnIndex("image")));
				map.put("productIsWrapped", cursor.getString(cursor
						.getColumnIndex("iswrap")));
				map.put("productWrapPrice", cursor.getString(cursor
						.getColumnIndex("wrapprice")));
				map.put("productType", cursor.getString(cursor
						.getColumnIndex("type")));
				map.put("productIsCoupon", cursor.getString(cursor
						.getColumnIndex("iscoupon")));
				map.put("productCoupon", cursor.getString(cursor
						.getColumnIndex("coupon")));
				map.put("productCouponValue", cursor.getString(cursor
						.getColumnIndex("couponvalue")));
				map.put("premiumDiscount", cursor.getString(cursor
						.getColumnIndex("premiumDiscount")));
				map.put("discountCapLimit", cursor.getString(cursor
						.getColumnIndex("discountCapLimit")));

				// adding HashList to ArrayList
				appclickList.add(map);

			} while (cursor.moveToNext());

		}
		cursor.close();
		// return Details list
		return appclickList;
	}

	public int getCartCount() {

		String selectQuery = "SELECT  * FROM Cart";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// Counts rows, that is distinct id/size/color combinations, not the sum of their
		// quantities.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public int updateQuantity(String id, String size, String color, String qty){

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("qty", qty);


		// Returns the number of rows changed, which is 0 when no row matches the triple.
		return db.update("Cart", values, "id = ? AND color =? AND size= ?",new String[]{id,color,size});

	}

	public int applyCoupon(String id, String size, String color, String coupon, String value){

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The flag is stored as the text "true", which getCartItems later returns under
		// productIsCoupon.
		values.put("iscoupon", "true");
		values.put("coupon", coupon);
		values.put("couponvalue", value);

		return db.update("Cart", values, "id = ? AND color =? AND size= ?",new String[]{id,color,size});

	}
	
	

	/**
	 * Creates the Cart and Watch tables
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key lets one product appear several times with different sizes or colors.
		String CREATE_TABLE = "CREATE TABLE Cart"
				+ "(id TEXT ,"
				+ "name TEXT,"
				+ "price TEXT,"
				+ "discountprice TEXT, "
				+ "qty TEXT, "
				+ "size TEXT, "
				+ "color TEXT, "
				+ "amount TEXT,"
				+ "image TEXT,"
				+ "iswrap TEXT,"
				+ "wrapprice TEXT,"
				+ "type TEXT,"
				+ "iscoupon TEXT,"
				+ "coupon TEXT,"
				+ "couponvalue TEXT,"
				+ "discount TEXT,"
				+ "premiumDiscount TEXT,"
				+ "discountCapLimit TEXT,"
				+ "PRIMARY KEY (id,size,color)"
				+ ")";
		db.execSQL(CREATE_TABLE);


		// One counter row per id, with the value stored as text.
		String CREATE_TABLE_2 = "CREATE TABLE Watch"
                + "(id TEXT ,"
                + "value TEXT,"
                + "PRIMARY KEY (id)"
                + ")";
		db.execSQL(CREATE_TABLE_2);
	}

	/**
	 * Drops tables & creates new empty tables
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping instead of migrating discards existing rows; onCreate then rebuilds the empty
		// schema.
		String DROP_TABLE = "DROP TABLE IF EXISTS Cart";
		db.execSQL(DROP_TABLE);
		
		String DROP_TABLE_2 = "DROP TABLE IF EXISTS Watch";
		db.execSQL(DROP_TABLE_2);

		// Creates Table
		onCreate(db);
	}
	
}
