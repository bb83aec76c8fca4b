/*
 * Opens a cloud book either through BookTypeUtil.openCartoon for direct-open types or in the text
 * browser activity with its file path. It then clears the transition animation and, for other
 * types whose id the file checker rejects, asks for a format conversion. The context is always
 * cast to ActivityBase, so it must be one.
 */
package jump;

import android.content.Context;
import android.content.Intent;

import cartoon.BookTypeUtil;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;

import cloudbook.CloudBook;

import model.BaseItem;

import book.BookFileChecker;
import book.BookFormatChecker;

/**
 * 打开书
 */

public class BookOpener {

	public static void open(BaseItem baseItem, Context context,int requestCode) {
		// Items of any other type are ignored without feedback.
		if (!(baseItem instanceof CloudBook))
			return;
		CloudBook book = (CloudBook) baseItem;
		openBook(book, context,requestCode);
	}
	/**
	 * 打开书籍
	 */
	public static void openBook(CloudBook book, Context context,int requestCode) {
		// When the book is on the shelf, a direct-open type resumes from its saved position.
		// Otherwise it opens at book.chapter with 1 as the second argument.
		if (BookTypeUtil.isDirectOpen(book.type)) {// 直接打开pb
			BookItem bookItem = DBAdapter.getInstance().queryBookID(book.bookId);
			if (bookItem != null) {// 书架有该书
				int[] result = BookTypeUtil.parsePosition(bookItem.mReadPosition);
				BookTypeUtil.openCartoon(book.bookId, result[0],result[1],requestCode);
			} else
				BookTypeUtil.openCartoon(book.bookId, book.chapter, 1,requestCode);
		} else {
			Intent intent = new Intent(context,
					Activity_BookBrowser_TXT.class);
			intent.putExtra("FilePath",
					book.getFilePath());
			((ActivityBase) context).startActivityForResult(intent,requestCode);
		}
		Util.overridePendingTransition((ActivityBase) context, 0, 0);

		// A conversion is requested only when the id is not marked converted and the type is not
		// direct-open.
		if (BookFileChecker.getInstance().check(String.valueOf(book.bookId))) {// 已转化
			return;
		} else if (BookTypeUtil.isDirectOpen(book.type)) {// 需转化
			return;
		} else {
			// 提示用户转书
			BookFormatChecker.getInstance().requestConvert(String.valueOf(book.bookId));
		}
	}

}
