package app.http;

public class Span {
    public int start;
    public int end;
}
