/*
 * Runs an interactive console client for a remote catalog service. It reads one command word from
 * standard input, then prompts for a key and a second value, which is a file path or a job ID
 * depending on the command. It hands both values to one matching CSVAPI method. Blank input at any
 * prompt prints a message and ends the process with exit status 1.
 */
package client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import rediff.inecom.catalog.product.CSVAPI;

public class callApi
{
	 

	public static void main(String[] args) throws Exception 
	  {

		// The same menu text is shown as help when the first line is blank or is not a known
		// command.
		String menu = "Enter any one from the Options : upload | update | uploadimage | submit | getstatus | getSKU ";


	    System.out.print(menu+ "\n : "); 
	    

	    BufferedReader stream_in =
	      new BufferedReader(new InputStreamReader(System.in));
	    String line="";
	    String catfile = null;
	    

	    try
	    {
	      // read from the keyboard
	      line = stream_in.readLine();
	      

	      
	     // A null line means standard input ended before anything was typed, so it is handled like
	     // an empty line and the program exits before any command matching.
	     if(line == null || line.trim().equals("")){
	       	System.out.print(menu+ "\n"); 
               System.exit(1);
	      }
	      
	     // String.matches needs the whole line to equal one option exactly and is case-sensitive,
	     // so "Upload" or "upload " with a trailing space falls through to the else branch that
	     // prints the menu and exits.
	     if (line.matches("upload|update|uploadimage|submit|getstatus|getSKU"))
	       {
	    	 // Every branch below follows one pattern: read the key, read the second value into
	    	 // catfile, then make exactly one CSVAPI call with both values.
	    	 if(line.equals("upload")){


	    		 String key = "";

	    		 System.out.print("Enter your KEY : ");
	    		 key = stream_in.readLine();

	    		    if(key == null || key.trim().equals("")){
	    		       	System.out.print("Please enter your KEY First ");
	    		               System.exit(1);
	    		      }
	    		    
	    		    // This point is only reached with a non-blank key, because the check above
	    		    // exits the process otherwise.
	    		    if(key != null)
	    		       {
	    		     		
	    		       		System.out.print("  Enter CSV FILE PATH: ");
	    		       		catfile = stream_in.readLine();

	    		     		if(catfile == null || catfile.trim().equals("")){
				    	       	System.out.print(" Please enter full csv file path again ");
				               System.exit(1);
				      			}	
	    		       }

	    		 CSVAPI CSVAPI = new CSVAPI();
	    		 // The returned response string is not used here; the CSVAPI method prints the
	    		 // response to standard output itself.
	    		 CSVAPI.UploadCSVAPI(key,catfile);
	    	
	       	}else if(line.equals("update")){

	       		 String key = "";
    		 System.out.print("Enter your KEY : ");
    		 key = stream_in.readLine();

    		    if(key == null || key.trim().equals("")){
    		       	System.out.print("Please enter your KEY First ");
    		               System.exit(1);
    		      }
    		    
    		    if(key != null)
    		       {
    		     		
    		       		System.out.print("  Enter CSV FILE PATH: ");
    		       		catfile = stream_in.readLine();

    		     		if(catfile == null || catfile.trim().equals("")){
			    	       	System.out.print(" Please enter full csv file path again ");
			               System.exit(1);
			      			}	
    		       }

    		 CSVAPI CSVAPI = new CSVAPI();
    		 CSVAPI.UpdateCSVAPI(key,catfile);
        	
       }else if(line.equals("uploadimage")){

   		 String key = "";
		 System.out.print("Enter your KEY : ");
		 key = stream_in.readLine();

		    if(key == null || key.trim().equals("")){
		       	System.out.print("Please enter your KEY First ");
		               System.exit(1);
		      }
		    
		    if(key != null)
		       {
		     		
		       		System.out.print("  Enter Image FILE PATH: ");
		       		catfile = stream_in.readLine();

		     		if(catfile == null || catfile.trim().equals("")){
			    	       	System.out.print(" Please enter full Image file path again ");
			               System.exit(1);
			      			}	
		       }

		 CSVAPI CSVAPI = new CSVAPI();
		 CSVAPI.UploadImage(key,catfile);
       	
  }else if(line.equals("submit")){

		 String key = "";

		 System.out.print("Enter your KEY : ");
		 key = stream_in.readLine();

		    if(key == null || key.trim().equals("")){
		       	System.out.print("Please enter your KEY First ");
		               System.exit(1);
		      }
		    
		    if(key != null)
		       {
		     		
		       		// For submit, getstatus and getSKU, the second value is a job ID, though it is
		       		// still held in catfile.
		       		System.out.print("  Enter JOB ID : ");
		       		catfile = stream_in.readLine();

		     		if(catfile == null || catfile.trim().equals("")){
			    	       	System.out.print(" Please enter JOB ID again ");
			               System.exit(1);
			      			}	
		       }

		 CSVAPI CSVAPI = new CSVAPI();
		 CSVAPI.SubmitJob(key,catfile);
  
	}else if(line.equals("getstatus")){

		 String key = "";

		 System.out.print("Enter your KEY : ");
		 key = stream_in.readLine();

		    if(key == null || key.trim().equals("")){
		       	System.out.print("Please enter your KEY First ");
		               System.exit(1);
		      }
		    
		    if(key != null)
		       {
		     		
		       		System.out.print("  Enter JOB ID : ");
		       		catfile = stream_in.readLine();

		     		if(catfile == null || catfile.trim().equals("")){
			    	       	System.out.print(" Please enter JOB ID again ");
			               System.exit(1);
			      			}	
		       }

		 CSVAPI CSVAPI = new CSVAPI();
		 CSVAPI.getJobStatus(key,catfile);
  
	}else if(line.equals("getSKU")){

		 String key = "";

		 System.out.print("Enter your KEY : ");
		 key = stream_in.readLine();

		    if(key == null || key.trim().equals("")){
		       	System.out.print("Please enter your KEY First ");
		               System.exit(1);
		      }
		    
		    if(key != null)
		       {
		     		
		       		System.out.print("  Enter JOB ID : ");
		       		catfile = stream_in.readLine();

		     		if(catfile == null || catfile.trim().equals("")){
			    	       	System.out.print(" Please enter JOB ID again ");
			               System.exit(1);
			      			}	
		       }

		 CSVAPI CSVAPI = new CSVAPI();
		 CSVAPI.getProdSkus(key,catfile);
  
	}    	 
	 }else
	       {
		  
		  System.out.println(menu);
		  
	    	 System.exit(1);  
	       }
	    }
	    catch (IOException ioe)
	    {
	    	// On a read failure the reader is closed here and a message is printed before exit
	    	// status 1.
	    	stream_in.close();
	      stream_in=null;
	      System.out.println("IO error trying to read your name!");
	      System.exit(1);
	    }
		
	    // On the normal path the console reader is closed after the dispatched call returns; any
	    // other exception propagates out of main, which declares throws Exception.
	    if(stream_in != null) stream_in.close();
		
	  }

}
