/*
 * Plain data holder for one bookshelf entry, filled field by field by BookShelfHelper's readers;
 * toString prints every field.
 */
package app.bookshelf;

public class Book {

    public String bookId, bookName,
            bookPic, bookType,
            bookCoverPath, bookAuthor;
    /**
     * Set only from the readpercent column by getBooksFromDb; provider and built-in books keep 0.
     */
    public float bookPercent;

    @Override
    public String toString() {
        return "Book{" +
                "bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookPic='" + bookPic + '\'' +
                ", bookType='" + bookType + '\'' +
                ", bookCoverPath='" + bookCoverPath + '\'' +
                ", bookAuthor='" + bookAuthor + '\'' +
                ", bookPercent=" + bookPercent +
                '}';
    }
}
