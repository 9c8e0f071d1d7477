/*
 * Appends a line ending in CRLF to Arquivo.txt at the root of external storage. When the file is
 * absent, the call only creates it empty and the text is lost; later calls append, and write
 * errors are ignored.
 */
package utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ArquivoUtils 
{
    public static void Salvar(String texto) throws IOException 
    {
    	File sdCard = Environment.getExternalStorageDirectory();
        File file = new File(sdCard, "Arquivo.txt");
        
        if (file.exists())
        {
            // Both streams are closed even when the write fails.
            try (FileOutputStream out = new FileOutputStream(file, true);
                 OutputStreamWriter OutputLocal = new OutputStreamWriter(out))
            {
                OutputLocal.write(texto+"\r\n");
            }
            catch (Exception e)
            {}      
        	
        }
        else
            file.createNewFile();
    }
}
