/*
 * Subtype of ExtractionException that carries only a message, so callers can catch this case on
 * its own.
 */
package hd.crush.downloader.extractor.exceptions;

public class ContentNotAvailableException extends ExtractionException {
    public ContentNotAvailableException(String message) {
        super(message);
    }
}
