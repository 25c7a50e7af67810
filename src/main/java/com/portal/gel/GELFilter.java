package com.portal.gel;

import java.util.Enumeration;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**

 * This Class takes an expression and a record as argument and evaluates it.

 * Following is the syntax of the expression which is used by the Class :

 * <p><ul>

 *	<li> Simple expressions: ($1=California), ($2&lt;334)...

 * 	<li> Valid comparison operators: &lt;, &gt;, =.

 * 	<li> $x represents the value of x&#39;th field.

 *	<li> &lt; and &gt; compare numerically; = compares strings and allows one '*' wildcard.

 *	<li> Compound expressions start with one of the prefix operators '&', '|' or '~',

 *	     followed by the parenthesized sub-expressions, e.g. (&amp;($1=California)($2&lt;334)).

 *</ul><p>

 *	

 */





public class GELFilter{



    /**

     *

     * This method evaluates the input expression which can be of any format.

     * If there is no expression, false is returned. An invalid simple expression

     * evaluates to true.

     *

     * @param dataObj This is the record that is used for evaluation.

     * @param expr    This is the expression used for evaluation.

     * @return        This is the boolean value returned by the evaluation.

     */



    public static boolean evaluate(GELDataObject dataObj,

				   String expr){

	// Logged on every call, including each recursive call for a sub-expression.
	GELContext.logError(GELContext.DEBUG,"Filter expression:" + expr);

	// A missing or blank expression rejects the record.
	if ((expr == null) || (expr.trim().equals(EMPTY_STRING))){

	    return false;

	} else if (isSimpleExpr(expr)){

	    return evalSimpleExpr(dataObj,expr);

	} 

	

	// The operator is the text before the first parenthesis. Sub-expressions are evaluated
	// recursively, and '&' and '|' stop as soon as the result is decided.
	Enumeration exprEnum = getExprs(expr).elements();

	char opChar = getPrefixOp(expr).charAt(0);

	boolean result = 

	    evaluate(dataObj,exprEnum.nextElement().toString());

	

	while (exprEnum.hasMoreElements()){

	    switch (opChar){

	    case AND:

		if (!result){

		    return false;

		} else{

		    result = result &&

			evaluate(dataObj,exprEnum.nextElement().toString());

		}

		break;

	    case OR:

		if (result){

		    return true;

		} else{

		    result = result ||

			evaluate(dataObj,exprEnum.nextElement().toString());

		}

		break;

	    default:

		// '~' negates its first sub-expression alone; the others are passed over.
		exprEnum.nextElement();

		break;

	    }

	}

	// '~' inverts the result at the end.
	if (opChar == NOT){

	    result = !result;

	}

	return result;

    }

	

    private static boolean evalSimpleExpr(GELDataObject dataObj,

					  String expr){

	// Delimiters are returned as tokens, so "($1=California)" yields exactly 5 tokens: "(", "$1",
	// "=", "California", ")".
	StringTokenizer strTok = new StringTokenizer(expr,DELIMS,true);

	

	// Any other count is logged and lets the record pass.
	if (strTok.countTokens() != 5){

	    GELContext.logError("GELFilter",GELContext.ERROR,

				"Invalid simple expression:" + 

				expr + 

				strTok.countTokens());

	    return true;

	} 

	strTok.nextToken();

	String parameter = strTok.nextToken().trim();

	String operator = strTok.nextToken().trim();

	String value = strTok.nextToken().trim();

	String fieldValue = getValue(dataObj,parameter).trim();

	switch (operator.charAt(0)){

	    case LESS_THAN:

	      // Both sides must parse as doubles, or Double.parseDouble throws NumberFormatException.
	      return (Double.parseDouble(fieldValue) < Double.parseDouble(value));

	    case GREATER_THAN:

	      return (Double.parseDouble(fieldValue) > Double.parseDouble(value));

	    case EQUALS:

	      return strEquals(value,fieldValue);

	    default:

	      return true;

	}

    }

	

    private static boolean isValidOp (String op){

	op.trim();

	if ((op.charAt(0) == AND) || 

	    (op.charAt(0) == OR) ||

	    (op.charAt(0) == NOT)){

	    return true;

	}

	return false;

    }

	

    private static boolean isCompExpr(String expr){

	if (expr.equals(EMPTY_STRING) || (expr == null)){

	    return false;

	}

	return (!isSimpleExpr(expr));

    }

	

    /**
     * Simple means the first token outside the parentheses is not '&', '|' or '~'. For
     * "(&($1=a)($2<3))" that token is "&", so the expression is compound.
     */
    private static boolean isSimpleExpr(String expr){

	if (expr.equals(EMPTY_STRING) || (expr == null)){

	    return false;

	}

	String tok = getPrefixOp(expr);

	if (tok == null){

	    return true;

	} 

	return false;

    }

	

	

    private static String getPrefixOp (String expr){

	StringTokenizer strTok = new StringTokenizer(expr,"()",false);

	String firstToken = strTok.nextToken();

	if (isValidOp(firstToken)){

	    return firstToken;

	}

	return null;

    }

	

	

    /**
     * Collects the top-level sub-expressions inside the outer parentheses and drops the characters
     * at depth 1, such as the operator. "(&($1=a)($2<3))" gives ["($1=a)", "($2<3)"].
     */
    private static Vector getExprs(String expr){

	char charExpr[] = expr.toCharArray();

	Stack parans = new Stack();

	Vector exprVec = new Vector();

	String tempStr = EMPTY_STRING;

	for (int i=0; i<expr.length(); i++){

	    if (charExpr[i] == OPEN_PARAN){

		parans.push(new Object());

	    } else if (charExpr[i] == CLOSE_PARAN){

		parans.pop();

		if (parans.size() == 1){

		    tempStr = tempStr + String.valueOf(CLOSE_PARAN);

		    exprVec.addElement(new String(tempStr));

		    tempStr = EMPTY_STRING;

		} else if (parans.size() == 0){

		    return exprVec;

		}

	    }

	    if (parans.size() != 1) {

		tempStr = tempStr + String.valueOf(charExpr[i]);

	    }

	}

	return exprVec;

    }

    

    /**
     * $x is 1-based: "$2" reads value 1. Non-numeric text after '$' throws NumberFormatException.
     */
    private static String getValue(GELDataObject dataObj,

				   String parameter){

	int pos = Integer.parseInt(parameter.substring(1)) - 1;

	return dataObj.getValue(pos);

    }

	

    /**
     * Only the first '*' is a wildcard. A leading '*' matches the suffix, a trailing '*' matches
     * the prefix, and a middle '*' needs both.
     */
    private static boolean strEquals(String pattern,

				     String stringVal){

	int posAst = pattern.indexOf("*");

	int patternLength = pattern.length();

	int stringLength = stringVal.length();

	if (posAst == -1){

	    return (pattern.equals(stringVal));

	}

		

	if (posAst == 0){

	    String patternStr = pattern.substring(posAst + 1);

	    if (stringLength < patternStr.length()){

		return false;

	    }

	    return (patternStr.equals(

		    stringVal.substring(stringLength - patternStr.length())));

	} 

	if (posAst == (pattern.length() -1)){

	    if (stringLength < posAst){

		return false;

	    }

	    return (pattern.substring(0,posAst).equals(stringVal.substring(0,posAst)));

	}

	String patternEnd = pattern.substring(posAst + 1);

	// The prefix and suffix may not overlap: "xy*yz" does not match "xyz", since 3 < 2 + 2.
	if (stringLength < posAst + patternEnd.length()){

	    return false;

	}

	return ((pattern.substring(0,posAst).equals(stringVal.substring(0,posAst))) &&

		(patternEnd.equals(stringVal.substring(stringLength - patternEnd.length()))));

    }

    

    /**
     * Expected output: true, true, true, true, false, true.
     */
    public static void main(String ast[]){

	System.out.println(strEquals("*.gif","filename.gif"));

	System.out.println(strEquals("xy*","xy"));

	System.out.println(strEquals("xy*zd","xyzd"));

	System.out.println(strEquals("xy*zd","xyabczd"));

	System.out.println(strEquals("xy*ab","xycac"));

	System.out.println(strEquals("*xy","xy"));

    }

    



    

    private static final String EMPTY_STRING = "";

    private static final char AND = '&';

    private static final char OR = '|';

    private static final char NOT = '~';

    private static final char LESS_THAN = '<';

    private static final char GREATER_THAN = '>';

    private static final char EQUALS = '=';

    private static final char OPEN_PARAN = '(';

    private static final char CLOSE_PARAN = ')';

    /**
     * These characters always split tokens, so a value containing one, as in "($1=a=b)", gives 7
     * tokens and is treated as invalid.
     */
    private static final String DELIMS = "=<>()";

}
