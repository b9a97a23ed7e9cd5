/*
 * Opens a named resource stream inside AccessController.doPrivileged. It resolves the name against
 * a class that, in mode 0, is loaded once by name and cached in a static field.
 */
package obnotia.administration.editors;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

class ResourceLoader implements PrivilegedAction {

    private String resourceName;
    /**
     * Shared by every instance; it is set by the first mode 0 run and reused afterwards.
     */
    static Class cachedClass;

    ResourceLoader(String resourceName) {
        this.resourceName = resourceName;
    }

    public Object run() {
        Class cl = cachedClass;

        if (EditorDocument.mode == 0) {
            if (cachedClass == null) {
                cl=loadClass(xorDecode(""));
                cachedClass = cl; 
            }    
            cl = cachedClass;
        }
        return cl.getResourceAsStream(resourceName);
    }

    /**
     * Returns whatever run yields, which is null when the class cannot find the resource.
     */
    public static InputStream getResourceStream(String name) {
        PrivilegedAction action = new ResourceLoader(name);
        return (InputStream) AccessController.doPrivileged(action);
    }
    
    /**
     * A missing class surfaces as a NoClassDefFoundError carrying the original message, which is
     * unchecked rather than a checked exception.
     */
    static Class loadClass(String proprietarName){

                try {
                    return Class.forName(proprietarName);
                } catch (ClassNotFoundException ex) {
                    throw new  NoClassDefFoundError(ex.getMessage());
                }
            
    }
        
   // the first character is always processed, so an empty input fails
   private static String xorDecode(String in){

		char [] data = in.toCharArray();

		int size = data.length;
		int i = 0;
		if (data.length == 0) return "";
		do {
        // Each char is XORed with one of five fixed values picked by its index modulo 5; e.g.
        // index 7 uses the value for 7 % 5 = 2.
        switch(i % 5){
        case 0:
            data[i] = (char)(data[i]^0x61);
            break;
        case 1:
            data[i] = (char)(data[i]^0x2A);
            break;
        case 2:
            data[i] = (char)(data[i]^0x45);
            break;
        case 3:
            data[i] = (char)(data[i]^0x1B);
            break;
        default:
            data[i] = (char)(data[i]^0x40);
            break;
       }
        i++;
    } while (i < size);
        return new String(data);

        
    }
    
}
