package ideas;

/**
 * An idea kept on this device.
 */
public interface IdeaData {
}
