/*
 * Holds one production of a probabilistic grammar: an uppercase left symbol, a list of right-hand
 * symbols and a probability. Rules are parsed from text lines, checked for letters-only symbols of
 * one case, and classed by right-hand size and case as binary, unary (one uppercase symbol) or
 * terminal (one lowercase symbol). reduceOrder splits a long right-hand side into a chain of
 * binary rules named by a NameFactory.
 */
package parser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class Rule {

	private final String lhs;
	private final LinkedList<String> rhs;
	private final double probability;
		
	/**
	 * The first token is the left side, the last is read as the probability and those between form
	 * the right side, so "S NP VP 0.9" gives S -> [NP, VP] at 0.9.
	 */
	public Rule(String s, int line) throws ParseException {
		String[] r = s.split("\\s+");
		if(r.length < 2) {
			throw new ParseException("Rule " + s + " too small", line);
		}
		lhs = r[0];
		rhs = new LinkedList<String>();
		for(int i=1; i < r.length -1; i++) {
			rhs.add(r[i]);
		}
		double tempProb = 1.0;
		try {
			tempProb = Double.parseDouble(r[r.length - 1]);
		} catch (
				NumberFormatException nfe) {
			// A non-numeric last token is kept as a right-hand symbol at probability 1.0, so "N
			// dog" gives N -> [dog].
			System.err.println("Warning: no probability for this rule: <" + s + "> using default probability of 1.0");
			rhs.add(r[r.length - 1]);
		}
		probability = tempProb;
		validateRule(s, line);
	}
	
	public String getLHS() {
		return lhs;
	}
	public LinkedList<String> getRHS() {
		return rhs;
	}
	public boolean lhsMatches(String s) {
		return s.equals(lhs);
	}
	public boolean rhsMatches(String s) {
		return rhs.contains(s);
	}
	
	public static boolean acceptableSymbol(String s) {
		if(s.matches("^[a-zA-Z]+$")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Asserts an upper case (nonterminal) left hand side.
	 * Only for internal use.
	 * @param l upper case left hand side
	 * @param r mixed upper and lower right hand side
	 */
	Rule(String l, LinkedList<String> r, double p) {
		// The assert is checked only when assertions are enabled, and the list r is kept as given,
		// not copied.
		assert(allUpperCase(l));
		lhs = l;
		rhs = r;
		probability = p;
	}
	
	public boolean isBinary() {
		if(rhs.size() == 2) {
			return true;
		}
		return false;
	}
	
	public double getProbability() {
		return probability;
	}
	
	public boolean isUnary() {
		if(rhs.size() == 1 && allUpperCase(rhs.get(0))) {
			return true;
		}
		return false;
	}
	
	public boolean isTerminal() {
		if(rhs.size() == 1 && allLowerCase(rhs.get(0))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Generate rules which have order 2 or less
	 * Ex: X->ABCDE will generate
	 * {X->AN1, N1->BN2, N2->CN3, N3->DE}
	 * @param newRules set of rules
	 */
	public void reduceOrder(ArrayList<Rule> newRules, NameFactory nf) {
		// Each step emits a binary rule at 1.0, so the original probability ends on the last pair:
		// X -> A B C at 0.6 gives X -> A N1 at 1.0 and N1 -> B C at 0.6.
		if(rhs.size() == 2) {
			newRules.add(this);
		} else {
			String newSymbol = nf.nextName();
			LinkedList<String> binaryRHS = new LinkedList<String>();
			binaryRHS.add(rhs.get(0));
			binaryRHS.add(newSymbol);
			Rule newBinary = new Rule(lhs, binaryRHS, 1.0);
			newRules.add(newBinary);
			// This edits this rule's own list, which the remaining rule then shares.
			rhs.remove(0);
			Rule remainingRule = new Rule(newSymbol, rhs, probability);
			remainingRule.reduceOrder(newRules, nf);
		}
	}
	
	public boolean threeOrMore() {
		if(rhs.size() > 2) {
			return true;
		}
		return false;
	}

	/**
	 * A string without letters counts as both upper and lower case.
	 */
	public static boolean allUpperCase(String s) {
		return s.toUpperCase().equals(s);
	}

	public static boolean allLowerCase(String s) {
		return s.toLowerCase().equals(s);
	}

	private void validateRule(String s, int line) throws ParseException {
		if(!allUpperCase(lhs)){
			throw new ParseException(s + " has a non uppercase left hand side - " , line);
		}
		if(!acceptableSymbol(lhs)) {
			throw new ParseException("<" + lhs + "> has unacceptable characters - " + line, line);
		}
		for(String symbol : rhs) {
			// Since acceptableSymbol allows only letters, a symbol passing both checks is either a
			// terminal or a nonterminal, never both.
			if(!(allUpperCase(symbol) || allLowerCase(symbol))) {
				throw new ParseException(symbol + " is mixed case, not clear if it is a terminal"
						+" or a nonterminal - " , line);
			}
			if (acceptableSymbol(symbol)) continue;
			else throw new ParseException(s + " has unacceptable characters - ", line);
		}
	}

	@Override
	public String toString()
	{
		StringBuffer b = new StringBuffer();
		b.append(lhs);
		b.append(" ");
		for( String r : rhs) {
			b.append(r);
			b.append(" ");
		}
		// The output has the form the parsing constructor reads, with the probability last.
		b.append(probability);
		return b.toString();
	}
	
	
}
