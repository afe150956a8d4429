/*
 * A keypad calculator screen where the user builds an amount and hands it back to the activity
 * that opened it. Taps on the grid's buttons reach ProcessKeypadInput, which edits the entry text
 * and, for operator keys, pushes onto two stacks: one of display tokens for the expression line
 * and one of operands and operator codes for evaluation. evaluateResult folds the evaluation stack
 * as soon as it holds two operands, so chained operations run left to right with no precedence.
 * The flags resetInput and hasFinalResult decide whether the next digit replaces or extends the
 * entry, and memoryValue holds the memory register, with NaN meaning empty. Each place that
 * changes the entry text also refreshes inputview with the same value formatted for the locale,
 * and OK returns the raw entry through setResult.
 */
package com.galbenex.billsmanagerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

public class Calculator extends Activity {
     GridView mKeypadGrid;
     TextView userInputText;
     TextView memoryStatText;
     TextView mStackText;
     /**
      * Display tokens only: operands (negatives wrapped in parentheses) and operator glyphs,
      * joined by dumpInputStack into the expression line.
      */
     Stack<String> mInputStack;
     /**
      * Evaluation stack in the order operand, operator code, operand, next operator code;
      * evaluateResult needs exactly 4 entries mid-chain or 3 on "=", and leaves 2 (result, pending
      * operator) after a chained step.
      */
     Stack<String> mOperationStack;
     KeypadAdapter mKeypadAdapter;
     NumberFormat format;
     /**
      * Decimal separator of the default locale; used to allow only one separator in the entry and
      * to choose the parsing branch in evaluateResult.
      */
     char sep;
     TextView inputview;
     Context cxt;
     String mDecimalSeperator;
     
     /**
      * True right after an operator key: the next digit starts a new entry, a second operator
      * replaces the previous one, and backspace is ignored.
      */
     boolean resetInput = false;
     /**
      * True after "=" or a memory store, so the next digit or separator starts a fresh entry
      * instead of appending to the result.
      */
     boolean hasFinalResult = false;
     /**
      * NaN marks empty memory; M+ and M- treat it as 0, MR ignores it and the memory label is
      * blanked.
      */
     double memoryValue = Double.NaN;

     /**
      * Sent as the result code by sendResult and checked as the request code in onActivityResult.
      */
     public static final int CURRENCY_CONVERSION=6;

     
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         mDecimalSeperator = Character.toString(((DecimalFormat)NumberFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator());//to get the decimal seperator for this device
         setContentView(R.layout.calculator);
         // Paired with the exit animation in onPause so the screen slides in from and out to the
         // bottom.
         overridePendingTransition(R.anim.infrombottom_animation,R.anim.sameposition_animation);
         cxt=this;
         
         format=NumberFormat.getInstance(Locale.getDefault());
    	 // This locale number format is the one used for every refresh of inputview.
    	 format=NumberFormat.getNumberInstance();

         mInputStack = new Stack<String>();
         mOperationStack = new Stack<String>();
         mKeypadGrid = (GridView)findViewById(R.id.grdButtons);
         userInputText = (TextView)findViewById(R.id.txtInput);
         inputview = (TextView)findViewById(R.id.inputview);
         userInputText.setText("0");
         DecimalFormat decf=(DecimalFormat)DecimalFormat.getInstance(Locale.getDefault());
         DecimalFormatSymbols symb=decf.getDecimalFormatSymbols();
         sep=symb.getDecimalSeparator();
         // inputview shows the entry as a formatted number: commas become dots so parseDouble
         // accepts a comma-locale entry, e.g. "1234,5" parses as 1234.5 and is formatted with the
         // locale's grouping.
         inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));
         memoryStatText = (TextView)findViewById(R.id.txtMemory);
         memoryStatText.setText("");
         mStackText = (TextView)findViewById(R.id.txtStack);
         TextView ctrlOk = (TextView)findViewById(R.id.ok);
         TextView calculator_back=(TextView)findViewById(R.id.calculator_back);
         
         mStackText.setVisibility(View.GONE);
         calculator_back.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				Calculator.this.finish();
				
			}
		});
         ctrlOk.setOnClickListener(new View.OnClickListener() {
			
		
			public void onClick(View v) {
				sendResult(userInputText.getText().toString());
				
			}
		});
         mKeypadAdapter = new KeypadAdapter(this);
         
         //getting screen resolution
         Display display = getWindowManager().getDefaultDisplay(); 
         DisplayMetrics outMetrics = new DisplayMetrics ();
         display.getMetrics(outMetrics);
         // Screen height in pixels, used below to split the space among the keypad rows.
         int ch=display.getHeight();
         
         // Button text size picked by width, then overridden for large screen layouts; the result
         // is handed to the adapter.
         int buttonTextSize=0;
         //if screen width is more than 500, i.e a medium device or tab,take textSize 28
         if(display.getWidth()>500)
         {
        	 memoryStatText.setTextSize(20);
        	 mStackText.setTextSize(28);

        	 buttonTextSize=28;
         }
         else
         {
        	 memoryStatText.setTextSize(18);
        	 mStackText.setTextSize(28);

        	 buttonTextSize=20;
         }
         

         // Large screen layouts override both width branches with bigger text for the entry,
         // memory label and buttons.
         if((getResources().getConfiguration().screenLayout &Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
         {
        	
        	 inputview.setTextSize(38);
        	 memoryStatText.setTextSize(30);
        	 mStackText.setTextSize(35);

        	 buttonTextSize=38;
         }
         
         
       //adjusting the text view height
         
         
         Rect bounds = new Rect();
         Paint textPaint = userInputText.getPaint();
         // Measures the height of "0" in the entry's paint; the entry holds "0" here, so the
         // length used is 1.
         textPaint.getTextBounds("0", 0,userInputText.length(), bounds);
         int textheight = bounds.height();
         // Leaves room for about four text lines and splits the rest across 8 rows, e.g. height
         // 800 and text height 30 give 800-120+5=685, so each row is 685/8=85 pixels.
         int remaining=ch-(textheight*4)+textheight/6;
         int actualheight=remaining/8;
         
         mKeypadAdapter.viewheight=actualheight;
         mKeypadAdapter.buttontextsize=buttonTextSize;
         mKeypadGrid.setAdapter(mKeypadAdapter);
         // Keypad taps arrive through the adapter's button listener; each button's tag carries its
         // KeypadButton value, which drives ProcessKeypadInput.
         mKeypadAdapter.setOnButtonClickListener(new View.OnClickListener() {
			
	
			public void onClick(View v) {
				TextView tv = (TextView)v;
                KeypadButton id = (KeypadButton)tv.getTag();
                ProcessKeypadInput(id);
				
			}
		});

         mKeypadGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(android.widget.AdapterView<?> parent,
					View v, int position, long id) {
			}
            
         });
         
       
     }
     

     /**
      * Applies one key to the entry, the two stacks, the flags and memory; operators evaluate
      * eagerly, e.g. 5 + 3 × makes the entry show 8 before the second operand is typed.
      */
     private void ProcessKeypadInput(KeypadButton type)
     {
         String id = type.getText().toString();
         String userInput = userInputText.getText().toString();
         int maxInputLength = userInput.length();
         String result;

         switch(type) 
         {
             case BACKSPACE:
                 // Right after an operator the entry shows the running result, so backspace does
                 // nothing until a new digit is typed.
                 if (resetInput == true)
                     break;
                 // Backspace never leaves the entry empty or a lone "-"; removing the last digit shows "0".
                 if (maxInputLength - 1 < 1 || userInput.subSequence(0, maxInputLength - 1).equals("-"))
                 {
                     //when backspace clicked, we don't want the user input to be blank :)
                     userInputText.setText("0");
                     inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                 }
                 else
                 {
                	 userInputText.setText(userInput.subSequence(0, maxInputLength - 1));
                	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                 }
                 break;
             
             case SIGN:
                 // Toggles a leading minus, except on "0", which never becomes "-0"; e.g. "12"
                 // becomes "-12" and back.
                 if (maxInputLength > 0 && !userInput.equals("0"))
                 {
                     if (userInput.charAt(0) == '-')
                     {
                         userInputText.setText(userInput.subSequence(1, maxInputLength));
                     	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));


                     }
                     else
                     {
                         userInputText.setText("-" + userInput.toString());
                     	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));


                     }
                 }
                 break;

             case C:
                 userInputText.setText("0");
                 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                 // Clearing drops any pending operation from both stacks; hasFinalResult is left
                 // as it is.
                 clearStacks();
                 resetInput = false;
                 break;
             
             case PERCENT:
                 // A zero entry just resets the flags and stays "0".
                 if (userInput.equals("0") == true)
                 {
                     userInputText.setText("0");
                 	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                     resetInput = false;
                     hasFinalResult = false;
                     return;
                 }
                 // Divides the entry by 100 and writes it with the locale separator, e.g. "50"
                 // gives 0.5, shown as "0.5" or "0,5".
                 double value =  Double.parseDouble(userInputText.getText().toString().replace(",", "."));
                 value = value / 100;
                 result = "" + value;
                 result=result.replace(".", ""+sep);
                 userInputText.setText(result);
             	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                 resetInput = false;
                 break;
             
             case DECIMAL_SEP:
                 // After a result or an operator the separator starts a new entry "0" plus
                 // separator.
                 if (hasFinalResult || resetInput)
                 {
                     userInputText.setText("0"+mDecimalSeperator);
             		 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                     hasFinalResult = false;
                     resetInput = false;
                     break;
                 }

                 //we'll allow only one decimal separator
                 if (userInput.contains(""+sep))
                     break;

                 // A trailing separator still parses for inputview, e.g. "12," becomes "12." and
                 // shows as 12.
                 userInputText.append(mDecimalSeperator);
         		 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                 break;

             case DIV:
                     // A second operator in a row pops the previous operator from both stacks so
                     // only the latest counts.
                     if (resetInput == true)
                     {
                         //we want to replace the last pressed operator key.
                         mInputStack.pop();
                         mOperationStack.pop();
                     }
                     else
                     {
                         // Negatives are wrapped in parentheses only in the display stack; the
                         // evaluation stack gets the raw text.
                         if (userInput.charAt(0) == '-')
                         {
                             mInputStack.add("(" + userInput + ")");
                         }
                         else
                         {
                             mInputStack.add(userInput);
                         }    
                         
                         mOperationStack.add(userInput);
                     }

                     // The display shows the division sign decoded from the HTML entity, while
                     // evaluation uses "/".
                     mInputStack.add(Html.fromHtml("<font  >&divide;</font>")+"");
                     mOperationStack.add("/");
                     dumpInputStack();
                     // Returns null until the stack holds two operands and a following operator,
                     // so the first operator only queues.
                     result = evaluateResult(false);

                     if (result != null)
                     {
                         userInputText.setText(result);
                     	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                     }

                     // The entry now shows the operand or running result, so the next digit
                     // replaces it.
                     resetInput = true;
                 break;

             case PLUS:
     
                         // Same push, evaluate and reset sequence as division, with "+" for both
                         // display and evaluation.
                         if (resetInput == true)
                         {
                             mInputStack.pop();
                             mOperationStack.pop();
                         }
                         else
                         {
                             //take care of new operator key after text reset
                             if (userInput.charAt(0) == '-')
                             {
                                 //encapsule negative values in parentheses for display
                                 mInputStack.add("(" + userInput + ")");
                             }
                             else
                             {
                                 mInputStack.add(userInput);
                             }

                             mOperationStack.add(userInput);
                         }

                         mInputStack.add("+");
                         mOperationStack.add("+");
                         dumpInputStack();
                         result = evaluateResult(false);

                         if (result != null)
                         {
                             userInputText.setText(result);
                         	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                         }

                         resetInput = true;
                     
                 break;

             // Same sequence as the other operators, using "-" as both the display token and the
             // operator code.
             case MINUS:
                     if (resetInput == true)
                     {
                         //we want to replace the last pressed operator key.
                         mInputStack.pop();
                         mOperationStack.pop();
                     }
                     else
                     {
                         if (userInput.charAt(0) == '-')
                         {
                             mInputStack.add("(" + userInput + ")");
                         }
                         else
                         {
                             mInputStack.add(userInput);
                         }
                         
                         mOperationStack.add(userInput);
                     }
                     mInputStack.add("-");
                     mOperationStack.add("-");
                     dumpInputStack();
                     result = evaluateResult(false);

                     if (result != null)
                     {
                         userInputText.setText(result);
                     	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                     }

                     resetInput = true;
                 break;

             // Same sequence as the other operators; the display shows the multiplication sign,
             // evaluation uses "*".
             case MULTIPLY:
                     if (resetInput == true)
                     {
                         //we want to replace the last pressed operator key.
                         mInputStack.pop();
                         mOperationStack.pop();
                     }
                     else
                     {
                         if (userInput.charAt(0) == '-')
                         {
                             mInputStack.add("(" + userInput + ")");
                         }
                         else
                         {
                             mInputStack.add(userInput);
                         }                
                         
                         mOperationStack.add(userInput);
                     }

                     mInputStack.add(Html.fromHtml("<font  >&times;</font>")+"");
                     mOperationStack.add("*");
                     dumpInputStack();
                     result = evaluateResult(false);

                     if (result != null)
                     {
                         userInputText.setText(result);
                     	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                     }

                     resetInput = true;
                 
                 break;

             case CALCULATE:
                     // "=" with no pending operator does nothing.
                     if (mOperationStack.size() == 0)
                         break;

                     // Adds the current entry as the second operand; after "5 +" with no new digit
                     // the entry is still 5, so "=" computes 5+5=10.
                     mOperationStack.add(userInput);
                     result = evaluateResult(true);

                     if (result != null)
                     {
                         //tricky part is defining when allow the user next pressed button to clear the input or continue the input
                         //only the equals operator can be followed by a numeric value, but that will be done in the default: block.    
                         clearStacks();
                         userInputText.setText(result);
                     	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                         // resetInput is cleared and hasFinalResult set, so a digit starts a new
                         // number while an operator continues from the result.
                         resetInput = false;
                         hasFinalResult = true;
                     }

                 break;

             case M_ADD:
                 // An unparsable entry leaves memory unchanged.
                 double memValue = tryParseUserInput();
                 if (Double.isNaN(memValue)) 
                    break;

                 // Empty memory counts as 0, so the first M+ of 4 stores 4.
                 if (Double.isNaN(memoryValue))
                    memoryValue = 0;

                 memoryValue += memValue;
                 displayMemoryStat();
                 hasFinalResult = true;
                 break;
             
             case M_REMOVE:
                 memValue = tryParseUserInput();
                 if (Double.isNaN(memValue)) 
                    break;

                 if (Double.isNaN(memoryValue)) 
                     memoryValue = 0;
                 
                 memoryValue -= memValue;
                 displayMemoryStat();
                 hasFinalResult = true;
                 break;

             case MC:
                 // NaN empties the register, which blanks the memory label.
                 memoryValue = Double.NaN;
                 displayMemoryStat();
                 break;

             case MR:
                 // Recalling empty memory leaves the entry alone; otherwise whole values show
                 // without a decimal part.
                 if (Double.isNaN(memoryValue))
                     break;
                 
                 userInputText.setText(doubleToString(memoryValue));
                 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                 displayMemoryStat();
                 break;

             case MS:
                 memValue = tryParseUserInput();
                 if (Double.isNaN(memValue)) 
                     break;

                 memoryValue = memValue;
                 displayMemoryStat();
                 hasFinalResult = true;
                 break;

             default:
                 // Only digit keys reach this point; other unhandled keys are ignored.
                 if (!Character.isDigit(id.charAt(0)))
                     break;

                     // A digit replaces the entry when it is "0", after an operator, or after a
                     // final result; e.g. "0" then 7 gives "7", not "07".
                     if (userInput.equals("0") || resetInput == true || hasFinalResult == true)
                     {
                         //when the current value is 0, we don't want to pre-append a 0,
                         //so the new value will be the digit
                         userInputText.setText(id);
                     	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                         resetInput = false;
                         hasFinalResult = false;
                     }
                     else
                     {
                         // Otherwise the digit is appended, e.g. "12" then 3 gives "123".
                         userInputText.append(id);
                     	 inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

                         resetInput = false;
                     }
                     
                 break;
         }

         
     }
     

     /**
      * Empties both stacks and the expression line; used by C and after "=".
      */
     private void clearStacks()
     {
         mInputStack.clear();
         mOperationStack.clear();
         mStackText.setText("");
     }
     
     /**
      * Joins the display tokens with no spaces, e.g. "(-2)" "+" gives "(-2)+".
      */
     private void dumpInputStack()
     {
         Iterator<String> iter = mInputStack.iterator();
         StringBuilder sb = new StringBuilder();
         while (iter.hasNext())
         {
             sb.append(iter.next());
         }
         
         mStackText.setText(sb.toString());
     }


     //we'll use only two variables on each operation, the last one entered by the user, and the current result
     //the following calculation will use always the result as the first variable, and once we type another value from the keypad, 
     //we'll get another result... just the way a real calculator does.
     private String evaluateResult(boolean isFinalResult)
     {
         // Without the right number of entries this returns null and leaves the stack untouched,
         // so the caller keeps the entry as it is.
         if ((isFinalResult == false && mOperationStack.size() != 4) ||
             (isFinalResult == true && mOperationStack.size() != 3))
         {
             return null;
         }

         String stack1 = mOperationStack.get(0);
         String operation = mOperationStack.get(1);
         String stack2 = mOperationStack.get(2);
         // Mid-chain, the fourth entry is the operator just pressed, kept for the next step.
         String nextOperation = (isFinalResult == false) ? mOperationStack.get(3) : null;

         double value1 = 0;
         double value2 = 0;
         // In comma locales the operands may mix dots from Double.toString with typed commas. All
         // become commas and are parsed with the French format: "2.5" becomes "2,5", which parses
         // as 2.5. An infinite result (a division by zero) is stored as Double.toString's
         // "Infinity", which that format writes as "\u221e".
         if(sep==',')
         {
        	 stack1=stack1.replace(".", ",");
        	 stack2=stack2.replace(".", ",");
        	 NumberFormat format=NumberFormat.getInstance(Locale.FRANCE);
        	 Number num1=null;
        	 Number num2=null;
        	 try {
        		num1= format.parse(stack1.replace("Infinity", "\u221e"));
        		num2 = format.parse(stack2.replace("Infinity", "\u221e"));
        		
        	} catch (ParseException e) {
				e.printStackTrace();
			}
        	 
        	 value1=num1.doubleValue();
        	 value2=num2.doubleValue();

         }
         else
         {
        	 // Dot locales parse the operands directly, since entries and stored results both use
        	 // dots.
        	 value1 = Double.parseDouble(stack1.toString());
             value2 = Double.parseDouble(stack2.toString());
         }

         double result = 0;
         String strResult = "";

         // Any operator code other than "/", "+" or "-" is treated as multiplication.
         if (operation.equals("/"))
         {
             result = value1 / value2;
         }
         else if (operation.equals("+"))
         {
             result = value1 + value2;
         }
         else if (operation.equals("-"))
         {
             result = value1 - value2;
         }
         else
         {
             result = value1 * value2;
         }

         // Whole results lose the decimal part, and a NaN result such as 0/0 makes this return
         // null.
         strResult = doubleToString(result);

         if (strResult == null)
             return null;

         // Results come from Double.toString with a dot, so in comma locales "2.5" becomes "2,5";
         // in dot locales it already contains the separator and is kept.
         if(!strResult.contains(sep+""))
         {
        	 strResult = strResult.replace(",", ""+sep);
        	 strResult = strResult.replace(".", ""+sep);

         }

         // The stack is rebuilt as result and pending operator, e.g. ["5","+","3","*"] becomes
         // ["8","*"] and waits for the next operand.
         mOperationStack.clear();

         if (isFinalResult == false)
         {
             mOperationStack.add(strResult);
             mOperationStack.add(nextOperation);
         }
         
         return strResult;   
     }

     /**
      * Returns null for NaN; whole values lose ".0", e.g. 8.0 gives "8" and 2.5 gives "2.5".
      */
     private String doubleToString(double d)
     {
         if (Double.isNaN(d)) 
             return null;
         
         // Casting to long and comparing tests for a whole value; values past the long range,
         // including infinity, fail the test and go through Double.toString.
         long lResult = (long)d;

         if (lResult == d)
         {
             return Long.toString(lResult);
         }
         else
         {
             return Double.toString(d);
         }
     }
     
     /**
      * Refreshes the memory label from memoryValue, blank when empty.
      */
     private void displayMemoryStat()
     {
         if (Double.isNaN(memoryValue))
         {
             memoryStatText.setText("");
         }
         else
         {
        	 memoryStatText.setText("M = " + doubleToString(memoryValue));
         }
     }

     /**
      * Returns NaN rather than throwing when the entry cannot be parsed, so the memory keys can
      * skip it.
      */
     private double tryParseUserInput()
     {
         String userInput = userInputText.getText().toString();
         double value = Double.NaN;

         try
         {
             value = Double.parseDouble(userInput.replace(",", "."));
         }
         catch (NumberFormatException e)
         {
         }
         
         return value;
     }
     

     /**
      * Returns the entry exactly as shown, with the locale separator, and closes the screen.
      */
     public void sendResult(String amount)
     {
     	
     	Intent intent=new Intent();
     	intent.putExtra("Selectedamount",amount);
     	setResult(CURRENCY_CONVERSION, intent);
     	finish();
     	
     }



     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data)
     {
     	
     	// Only result code 2 with request CURRENCY_CONVERSION loads the returned
     	// "conversionamount" into the entry.
     	if(requestCode==CURRENCY_CONVERSION && resultCode==2)
     	{
     		String conversionamount=data.getStringExtra("conversionamount");
     		userInputText.setText(conversionamount);
     		inputview.setText(format.format(Double.parseDouble(userInputText.getText().toString().replace(",", "."))));

     	}
     	
     	
     	
     }

     @Override
 	protected void onPause() {
 		// Exit animation paired with the enter animation set in onCreate.
 		overridePendingTransition(R.anim.sameposition_animation, R.anim.outtobottom_animation);
 		super.onPause();
 	}
 
}
