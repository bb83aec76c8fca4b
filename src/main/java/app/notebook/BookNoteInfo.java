package app.notebook;

import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;

import idea.model.NoteIdea;

/**
 * One book's notes in the cloud: its highlights (with a date label before each day's notes),
 * its page ideas and its bookmarks.
 */
public class BookNoteInfo {
    public String bookUuid;
    public String bookName;
    public String bookId;
    public int bookType;
    public String author;
    public String coverUrl;
    public String bookPath;
    public ArrayList<BookMark> marks = new ArrayList<BookMark>();
    public ArrayList<NoteIdea> highLights = new ArrayList<NoteIdea>();
    public ArrayList<NoteIdea> ideas = new ArrayList<NoteIdea>();
}
