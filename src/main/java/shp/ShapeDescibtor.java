/*
 * Builds a summary string for a shapefile with its type, object count, field count and field
 * names, each name followed by a comma and a space. The path overload loads the file, prints any
 * load error to standard error and passes null on, which yields only the heading.
 */
package shp;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ShapeDescibtor {

    public String DescribeShape(String path) {
        
        Shapefile shp = null;
        
        try {
            shp = new Shapefile(path);
        } catch (FileNotFoundException e) {
            System.err.println(e.getMessage());
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }

        return DescribeShape(shp);
        
    }
    
  public String DescribeShape(Shapefile shp) {
        
        String result = new String("Shapefile Info:");

        if (shp != null)
        {
	    	
        	result += "\nType: " + shp.getType();
	        result += "\nObjektanzahl: " + shp.getShapeObjectCount();
	        
	        int nfields = shp.getTableDescription().getFieldCount();
	        
	        result += "\nFeldanzahl: " + nfields + "\nFelder:\n\t";
	        
	        // count is raised before the test, so the first line gets fields 1 to 5, field 6 opens
	        // a new line, and after the reset each later line holds 6 names.
	        int count = 0;
	        for (int i = 0; i < nfields; i++)
	        {
	        	count ++;
	        	if (count > 5)
	        	{
	        		result += "\n\t" + shp.getTableDescription().getTableDescriptor(i).getName() + ", ";
	        		count = 0;
	        	}
	        	else
	        	{
	        		result += shp.getTableDescription().getTableDescriptor(i).getName() + ", ";
	        	}
	        }
        }
        
        return result;
    }
}
