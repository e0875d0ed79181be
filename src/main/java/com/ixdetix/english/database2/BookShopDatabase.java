/*
 * Keeps a local SQLite copy of the product list and a cart, through an SQLiteOpenHelper on the
 * file bookshops.db. Books are written one row at a time with insertBook and read back as Book
 * objects. Cart rows hold only a book reference and a quantity, and getCartItemsWithBooks joins
 * them to book_list on the book's server id. Every column except the two keys and order_limit is
 * TEXT, so prices and quantities travel as strings. Each method opens the writable database
 * itself, so callers only need to construct the helper with a Context.
 */
package com.ixdetix.english.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetix.english.model2.Book;
import com.ixdetix.english.model2.CartItem;

import java.util.ArrayList;
import java.util.List;

public class BookShopDatabase extends SQLiteOpenHelper {

    /**
     * Raising this number makes the helper call onUpgrade for databases created at a lower
     * version, while onCreate runs only when the file does not exist yet.
     */
    private static final int VERSION = 2;

    public BookShopDatabase(Context context) {
        super(context, "bookshops.db",null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // book_id is the local auto-incremented key, while id holds the product id from the
        // server, and both the cart and the join refer to id, not book_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS book_list (book_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id TEXT," +
                "title TEXT," +
                "category_id TEXT ," +
                "description TEXT ," +
                "gallery_image TEXT," +
                "featured_image TEXT," +
                "price TEXT," +
                "sell_price TEXT," +
                "qty TEXT," +
                "created_date TEXT ," +
                "last_updated_date TEXT ," +
                "status TEXT ," +
                "discount TEXT," +
                "order_limit INTEGER)");

        // book_m_id holds a book's server id as text (matching book_list.id), and book_qyt holds a
        // quantity as text. No unique constraint exists on book_m_id, so one book can have several
        // rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS cart_list (cart_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "book_m_id TEXT," +
                "book_qyt TEXT)");
    }

    /**
     * The body is empty, so a version bump leaves existing tables as they are and does not re-run
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Inserts one book row and returns false only when SQLiteDatabase.insert reports -1 for a
     * failed insert. It does not look for an existing row with the same onlineId, so reloading the
     * list without clearBooks first leaves duplicates.
     */
    public boolean insertBook(String onlineId,
                              String title,
                              String categoryId,
                              String description,
                              String gallery,
                              String featured,
                              String price,
                              String sellPrice,
                              String quantity,
                              String createdDate,
                              String lastUpdatedDate,
                              String status,
                              String discount,
                              Integer orderLimit) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", onlineId);
        values.put("title", title);
        values.put("category_id", categoryId);
        values.put("description", description);
        values.put("gallery_image", gallery);
        values.put("featured_image", featured);
        values.put("price", price);
        values.put("sell_price", sellPrice);
        values.put("qty", quantity);
        values.put("created_date", createdDate);
        values.put("last_updated_date", lastUpdatedDate);
        values.put("status", status);
        values.put("discount",discount);
        values.put("order_limit",orderLimit);
        long res = database.insert("book_list", null, values);
        return  res!=-1;
    }

    /**
     * Adds a new cart row even when one already exists for bookId. To keep one row per book, check
     * getCartItems(bookId) and use updateCartQuantity when a row is found.
     */
    public boolean insertCartItem(String bookId,String quantity){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("book_m_id", bookId);
        values.put("book_qyt", quantity);
        long res = database.insert("cart_list", null, values);
        return res!=-1;
    }

    /**
     * A null where clause matches all rows, so this empties book_list and returns the count
     * removed, or 0 if it was already empty. Cart rows stay, but they drop out of
     * getCartItemsWithBooks until a book with the same id is inserted again.
     */
    public int clearBooks(){
        SQLiteDatabase database = this.getWritableDatabase();
        return database.delete("book_list",null,null);
    }

    /**
     * Removes every row for the given id, duplicates included. delete returns the number of rows
     * removed, so the result is true even when nothing matched.
     */
    public boolean removeCartItem(String bookIdLocal){
        SQLiteDatabase database = this.getWritableDatabase();
        long res = database.delete("cart_list","book_m_id=?",new String[]{bookIdLocal});
        return res!=-1;
    }

    /**
     * Sets book_qyt on all rows for this book. update returns the count of changed rows, so the
     * result is true even when the book has no cart row, and no row is created.
     */
    public boolean updateCartQuantity(String book_m_id,String quantity){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("book_qyt", quantity);
        long res = database.update("cart_list",values,"book_m_id=?", new String[]{book_m_id});
        return res!=-1;
    }

    /**
     * Empties cart_list and returns how many rows were deleted, leaving book_list untouched.
     */
    public int clearCart(){
        SQLiteDatabase database = this.getWritableDatabase();
        return database.delete("cart_list",null,null);
    }

    /**
     * Maps every book_list row to a Book in SQLite's natural order, since there is no ORDER BY,
     * and returns an empty list for an empty table.
     */
    public List<Book> getAllBooks(){
        List<Book> books = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("Select *from book_list",null);
        // moveToFirst returns false for an empty result, which skips the do-while so no column is
        // read from a cursor without a row.
        if(cursor.moveToFirst() ){
            do{
                Book b = new Book();
                // Book.setBookId has an empty body, so this local key is not kept on the returned
                // Book.
                b.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                b.setProductId(cursor.getString(cursor.getColumnIndex("id")));
                b.setTitle (cursor.getString(cursor.getColumnIndex("title")));
                b.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
                b.setDescription (cursor.getString(cursor.getColumnIndex("description")));
                b.setGalleryImage(cursor.getString(cursor.getColumnIndex("gallery_image")));
                b.setFeaturedImage( cursor.getString(cursor.getColumnIndex("featured_image")));
                b.setPrice( cursor.getString(cursor.getColumnIndex("price")));
                b.setSellPrice( cursor.getString(cursor.getColumnIndex("sell_price")));
                b.setQty( cursor.getString(cursor.getColumnIndex("qty")));
                b.setCreatedDate( cursor.getString(cursor.getColumnIndex("created_date")));
                b.setLastUpdatedDate(cursor.getString(cursor.getColumnIndex("last_updated_date")));
                b.setStatus( cursor.getString(cursor.getColumnIndex("status"))  );
                b.setDiscount( cursor.getString(cursor.getColumnIndex("discount"))  );
                // getInt turns a NULL order_limit into 0, so books read back from the database
                // never have a null limit.
                b.setOrderLimit( cursor.getInt(cursor.getColumnIndex("order_limit"))  );

                books.add(b);

            }while(cursor.moveToNext());
        }

        // Only the cursor is released here, and the helper keeps the database open for later
        // calls.
        cursor.close();
        return books;
    }


    /**
     * Returns every cart row whose book_m_id equals bookId, which is an empty list when the book
     * is not in the cart. Only the three cart columns are filled, not book details.
     */
    public List<CartItem> getCartItems(String bookId) {
        List<CartItem> cartItemList = new ArrayList<>();


        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("Select *from cart_list where book_m_id=?",new String[]{bookId});
        if(cursor.moveToFirst() ){
            do{
                CartItem cartItem = new CartItem();
                cartItem.setCartId(cursor.getString(cursor.getColumnIndex("cart_id")));
                cartItem.setBookMId(cursor.getString(cursor.getColumnIndex("book_m_id")));
                cartItem.setQuantity( cursor.getString(cursor.getColumnIndex("book_qyt")) );

                cartItemList.add(cartItem);

            }while(cursor.moveToNext());
        }

        cursor.close();
        return cartItemList;

    }


    /**
     * The comma join acts as an inner join: cart rows whose book is missing from book_list are
     * left out, and a cart row matching two book rows with the same id yields two items. Each item
     * carries both cart and book columns.
     */
    public List<CartItem> getCartItemsWithBooks(){
        List<CartItem> cartItemList = new ArrayList<>();


        SQLiteDatabase database = this.getWritableDatabase();
        // Column names differ between the two tables, so getColumnIndex finds each name in the
        // joined row without ambiguity.
        Cursor cursor = database.rawQuery("Select *from cart_list,book_list where cart_list.book_m_id=book_list.id",null);
        if(cursor.moveToFirst() ){
            do{
                CartItem cartItem = new CartItem();
                cartItem.setCartId(cursor.getString(cursor.getColumnIndex("cart_id")));
                cartItem.setBookMId(cursor.getString(cursor.getColumnIndex("book_m_id")));
                cartItem.setQuantity( cursor.getString(cursor.getColumnIndex("book_qyt")) );


                // In CartItem, setBookId, setCategoryId, setCreatedDate, setLastUpdatedDate and
                // setStatus (like setCartId above) have empty bodies, so those columns are read
                // but not stored.
                cartItem.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                cartItem.setProductId(cursor.getString(cursor.getColumnIndex("id")));
                cartItem.setTitle (cursor.getString(cursor.getColumnIndex("title")));
                cartItem.setCategoryId(cursor.getString(cursor.getColumnIndex("category_id")));
                cartItem.setDescription (cursor.getString(cursor.getColumnIndex("description")));
                cartItem.setGalleryImage(cursor.getString(cursor.getColumnIndex("gallery_image")));
                cartItem.setFeaturedImage( cursor.getString(cursor.getColumnIndex("featured_image")));
                cartItem.setPrice( cursor.getString(cursor.getColumnIndex("price")));
                cartItem.setSellPrice( cursor.getString(cursor.getColumnIndex("sell_price")));
                cartItem.setQty( cursor.getString(cursor.getColumnIndex("qty")));
                cartItem.setCreatedDate( cursor.getString(cursor.getColumnIndex("created_date")));
                cartItem.setLastUpdatedDate(cursor.getString(cursor.getColumnIndex("last_updated_date")));
                cartItem.setStatus( cursor.getString(cursor.getColumnIndex("status"))  );
                cartItem.setDiscount( cursor.getString(cursor.getColumnIndex("discount"))  );
                cartItem.setOrderLimit( cursor.getInt(cursor.getColumnIndex("order_limit"))  );



                cartItemList.add(cartItem);

            }while(cursor.moveToNext());
        }

        cursor.close();
        return cartItemList;
    }
}
