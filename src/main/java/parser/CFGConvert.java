package parser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Reads a probabilistic grammar, one rule per line, and writes its Chomsky normal form.
 */
public class CFGConvert {

	private static void usage()
	{
		System.out.println("java CFGConvert < file>");
	}
	
	public CFGConvert() {
		rules = new HashSet<Rule>();
		nonterminals = new HashMap<String, ArrayList<Rule>>();
	}
	
	public void addRule(String s, int line) throws ParseException
	{
		// only non empty lines hold rules
		if( ! s.isEmpty()) {
			Rule r = new Rule(s, line);
			rules.add(r);
		}
	}
	
	@Override
	public String toString() {
		// Output follows HashSet iteration order. Rule does not override equals or hashCode, so
		// duplicate input lines are all kept.
		StringBuffer b = new StringBuffer();
		for(Rule r : rules) {
			b.append(r);
			b.append("\n");
		}
		return b.toString();
	}
	
	/**
	 * Helper method for mapping nonterminal symbols to rules
	 */
	private void registerSymbols() {		
		for(Rule r : rules) {
			ArrayList<Rule> ntRules = nonterminals.get(r.getLHS());
			if (ntRules == null) {
				ntRules = new ArrayList<Rule>();
				nonterminals.put(r.getLHS(), ntRules);
			}
			ntRules.add(r);
		}		
	}
	
	
	private boolean isCNF() {
		for(Rule r : rules) {
			if( ! (r.isBinary() || r.isTerminal())) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Long rules are split first, so the symbol map built afterwards also holds the generated
	 * symbols.
	 */
	private void convertToCNF() {
		
		// to convert production rules to CNF, two types, reduction in
		// order and ordinary rules - first eliminate rules with more than 2 
		// on the right.
		
		Iterator<Rule> ruleIter = rules.iterator();
		// Replacements are added after the loop, since adding to the set mid-iteration would break
		// the iterator.
		ArrayList<Rule> newRules = new ArrayList<Rule>();
		while(ruleIter.hasNext()) {
			Rule nextRule = ruleIter.next();
			
			if(nextRule.threeOrMore()) {
				// Removed first: reduceOrder shortens this rule's RHS in place, leaving it as a
				// stray binary rule.
				ruleIter.remove();
				nextRule.reduceOrder(newRules, nf);
			}
		}
		
		for(Rule r : newRules) {
			rules.add(r);
		}
		newRules.clear();
		
		// A terminal in a binary rule is replaced by a fresh symbol whose only rule rewrites to it.
		HashMap<String, String> terminalSymbols = new HashMap<String, String>();
		for(Rule r : rules) {
			for(int i = 0; r.isBinary() && i < 2; i++) {
				String t = r.getRHS().get(i);
				if(Rule.allLowerCase(t)) {
					if( ! terminalSymbols.containsKey(t)) {
						terminalSymbols.put(t, nf.nextName());
						LinkedList<String> l = new LinkedList<String>();
						l.add(t);
						newRules.add(new Rule(terminalSymbols.get(t), l, 1.0));
					}
					r.getRHS().set(i, terminalSymbols.get(t));
				}
			}
		}
		for(Rule r : newRules) {
			rules.add(r);
		}
		newRules.clear();
		
		// A rule failing here has an empty RHS, e.g. the line "S 0.5".
		for(Rule r : rules) {
			if( !(r.isBinary() || r.isTerminal() || r.isUnary())) {
				throw new RuntimeException("invalid rule: " + r);
			}
		}
		
		// The map is built once and keeps the unary rules removed below. Copies made from them are
		// unary again and are caught on a later pass, unless they would close a cycle.
		registerSymbols();
		removeUnaryRules();
	}
	
	/**
	 * To eliminate the rule X -> Y, we look for all rules Y -> w and add a rule
	 * X -> w.
	 */
	private void removeUnaryRules()
	{
		ArrayList<Rule> newRules = new ArrayList<Rule>();
		// The symbols of the unary chain each unary copy was made along, so that a cycle is not followed again
		HashMap<Rule, HashSet<String>> chains = new HashMap<Rule, HashSet<String>>();
		while( ! isCNF()) {
			Iterator<Rule> ruleIter = rules.iterator();
			while(ruleIter.hasNext()) {
				Rule nextRule = ruleIter.next();
				if(nextRule.isUnary()) {
					ruleIter.remove();
					HashSet<String> chain = chains.containsKey(nextRule) ? chains.get(nextRule) : new HashSet<String>();
					chain.add(nextRule.getLHS());
					chain.add(nextRule.getRHS().get(0));
					// Null when the RHS symbol is never a left hand side.
					ArrayList<Rule> copyRules = nonterminals.get(nextRule.getRHS().get(0));
					if(copyRules == null) {
						throw new RuntimeException("couldn't find a rule: " + nextRule);
					}
					for(Rule c : copyRules) {
						if(c.isUnary() && chain.contains(c.getRHS().get(0))) {
							continue;
						}
						// A fresh list, so the new rule shares no RHS with its source.
						LinkedList<String> l = new LinkedList<String>();
						for(String s : c.getRHS()){
							l.add(s);
						}
						
						// The copy's probability is the product of the removed unary rule's and the copied rule's.
						Rule newRule = new Rule(nextRule.getLHS(), l, nextRule.getProbability() * c.getProbability());
						if(newRule.isUnary()) {
							chains.put(newRule, new HashSet<String>(chain));
						}
						newRules.add(newRule);
					}
				}
			}
			for(Rule r : newRules) {
				rules.add(r);
			}
			newRules.clear();
		}
	}
		
	/**
	 * All rules of the grammar
	 */
	private final HashSet<Rule> rules;
	
	private final NameFactory nf = new NameFactory();
	
	/**
	 * We map a symbol string to all of it's rules here
	 * so we can remove unary rules
	 */
	private final HashMap<String, ArrayList<Rule>> nonterminals;

	/**
	 * reads in a PCFG and writes the CNF version to basename.cnf
	 * 
	 * @param args - the file
	 * @throws IOException reading or writing fails
	 * @throws ParseException format problems
	 */
	public static void main(String[] args) throws IOException, ParseException
	{
		if( args.length != 1 ) {
			usage();
			return;
		}
		
		CFGConvert c = new CFGConvert();
		
		FileInputStream fstream = null;
		try {
			fstream = new FileInputStream(args[0]);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if(fstream == null) {
			System.err.println("failed to open file");
			return;
		}
		
		// Get the object of DataInputStream
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		int line = 0;
		while ((strLine = br.readLine()) != null)   {
			line++;
			c.addRule(strLine, line);
		}
		in.close();
		
		c.convertToCNF();
		
		// write our output to a file called basename.cnf
		String fname = args[0];
		// The base name is the path less its last extension: "data/grammar.pcfg" gives "data/grammar.cnf".
		int dot = fname.lastIndexOf('.');
		if(dot > fname.lastIndexOf(File.separatorChar)) {
			fname = fname.substring(0, dot);
		}
		FileWriter ofstream = new FileWriter(fname + ".cnf");
		BufferedWriter out = new BufferedWriter(ofstream);
		out.write(c.toString());
		//Close the output stream
		out.close();
	}

}
