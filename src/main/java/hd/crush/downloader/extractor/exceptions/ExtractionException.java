/*
 * Checked base exception that the three sibling exceptions here extend; it holds only a message.
 */
package hd.crush.downloader.extractor.exceptions;

public class ExtractionException extends Exception {
    public ExtractionException(String message) {
        super(message);
    }
}
