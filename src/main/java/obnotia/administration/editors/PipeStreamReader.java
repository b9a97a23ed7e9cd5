/*
 * Reads text from a connected pipe in the platform default charset, on a thread apart from the
 * writer, and stores each line followed by a newline. connect must be called before run. Failures
 * in either step are printed rather than thrown, and finished is set once run ends.
 */
package obnotia.administration.editors;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class PipeStreamReader
    implements Runnable
{

  PipedOutputStream pipeOut;
  PipedInputStream pipeIn;
  StringBuffer text;
  boolean finished;
  private final HTMLEditor editor;

  PipeStreamReader(HTMLEditor editor)
  {
    this.editor = editor;
    pipeIn=new PipedInputStream();
    finished=false;
  }

  public void connect(PipedOutputStream tempPipe) {
    pipeOut=tempPipe;
    try {
      pipeIn.connect(pipeOut);
    } catch (Exception e) { e.printStackTrace();}
  }

  public StringBuffer getText() {
    return text;
  }

  public void run() {
    String line;

    try {
      InputStreamReader isr = new InputStreamReader(pipeIn);
      BufferedReader inputReader = new BufferedReader(isr);
      text=new StringBuffer();

      while ((line = inputReader.readLine()) != null) {
        // readLine strips "\r\n", "\n" or "\r", and a single "\n" is appended back, so "p\rq" is
        // stored as "p\nq\n".
        text.append(line+"\n");
      }
      inputReader.close();
    } catch (Exception e) {e.printStackTrace();}
    finished=true;
  }
}
