package page;

/**
 * The pages a book hands to the engine itself, for books whose pages are not laid out from text.
 * The books read here are laid out by the engine, so they have none.
 */
public class PageProvider {
}
