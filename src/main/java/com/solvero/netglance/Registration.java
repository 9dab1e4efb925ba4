package com.solvero.netglance;

import com.solvero.util.Rot13;

import java.util.StringTokenizer;

/**
 * A registration class that determines if the reg code is valid or not.
 */
public class Registration
{
  public static final String NAG = "NetGlance" + Rot13.rot13(" Qrzbafgengvba");

  /**
   * Take the reg key and see if it's valid or not.
   */
  public static final boolean isValid()
  {
    try
    {
      String name  = NetGlance.prefs.getUserName();
      String code  = NetGlance.prefs.getRegKey();
      
      StringTokenizer tokens = new StringTokenizer(code, "-");
      
      StringBuffer code_parts, validate;
      code_parts = new StringBuffer();
      validate = new StringBuffer();

      while(tokens.hasMoreTokens())
        code_parts.append(tokens.nextToken());

      // Hyphens are dropped, then the digit pairs at 1-2, 3-4 … 17-18 are each reversed and read
      // as hex ("14" becomes 0x41 = 65). A key shorter than 19 digits throws and counts as
      // invalid.
      for(int i=1; i<18; i+=2)
        validate.append((char)Integer.parseInt(new StringBuffer(code_parts.substring(i,i+2)).reverse().toString(),16));

      return code.regionMatches(true, 0, name, 0, 1) && name.endsWith(validate.reverse().toString().trim());
    }
    catch (Exception e)
    {
      // A malformed key is not valid
      return false;
    }
  }
}
