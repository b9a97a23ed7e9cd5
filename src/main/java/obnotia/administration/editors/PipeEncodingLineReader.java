/*
 * Collects text written into a pipe. connect attaches the writer's PipedOutputStream and builds a
 * reader in the editor's character encoding. run, on a thread apart from the writer, then reads
 * lines until the writer closes and joins them without separators. finished becomes true once
 * reading ends or connect fails.
 */
package obnotia.administration.editors;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class PipeEncodingLineReader
        implements Runnable {

    PipedOutputStream pipeOut;
    PipedInputStream pipeIn;
    StringBuffer text;
    boolean finished;
    InputStreamReader charReader;
    private final HTMLEditor editor;

    PipeEncodingLineReader(HTMLEditor editor) {
        this.editor = editor;
        pipeIn = new PipedInputStream();
        finished = false;
    }

    public void connect(PipedOutputStream tempPipe) {
        pipeOut = tempPipe;
        try {
            pipeIn.connect(pipeOut);
            // An unsupported encoding name or an already connected pipe sends connect to its catch
            // block, which marks the reader finished and leaves charReader null; run then ends
            // through its exception path.
            charReader = new InputStreamReader(pipeIn, editor.characterEncoding);
        } catch (Exception e) {
            finished = true;
        }
    }

    public StringBuffer getText() {
        return text;
    }

    public void run() {
        String line;
        try {
            BufferedReader inputReader = new BufferedReader(charReader);
            text = new StringBuffer();
            while ((line = inputReader.readLine()) != null) {
                // readLine drops line terminators, so a writer's "a\nb" is stored as "ab".
                text.append(line);
            }
            inputReader.close();
        } catch (Exception e) {
            try {
                // On a read failure the writing end is closed as well, and any error from that
                // close is ignored.
                pipeOut.close();
            } catch (Exception e2) {
            }
        }
        finished = true;
    }
}
