/*
 * Runs the simulation without a window: main parses the command line, loads each named strategy
 * class from the strategy package under the path option, and plays the requested number of matches
 * on one Model. After each match, every strategy gets onRoundOver and the model is reset. At the
 * end, each strategy gets onGameOver and the win counts are printed.
 */
package ludo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Klasse, über die der Simulator standardmäßig bedient wird.
 * Bildet eine Kommandozeilenanwendung, über die
 * die simulierten Strategien gesteuert werden können.
 */
public class LudoCli {
	
	/**
	 * Class path root searched for strategy classes; main sets it before any loadStrategy call and
	 * defaults it to the current directory.
	 */
	private static File path;
	
	/**
	 * Loads strategy.<name> through a new URLClassLoader on path and creates it with its
	 * no-argument constructor. Each of the four caught failures is printed and yields null, which
	 * main reports as not added.
	 */
	private static AbstractStrategy loadStrategy(String name) {
		String className = String.format("strategy.%s", name);
        
		try {
			URL url = path.toURI().toURL();
		    URL [] urls = new URL[]{url};

		    ClassLoader classLoader = new URLClassLoader(urls);

			return (AbstractStrategy) classLoader.loadClass(className).newInstance();
		} catch (MalformedURLException e) {
			System.out.println(e.getMessage());
		} catch (ClassNotFoundException e) {
			System.out.println(e.getMessage());
		} catch (InstantiationException e) {
			System.out.println(e.getMessage());
		} catch (IllegalAccessException e) {
			System.out.println(e.getMessage());
		}
		
		return null;
	}
	
	public static void main(String[] args) {
		HelpFormatter formatter = new HelpFormatter();
		
		Options options = new Options();
		
		Option opt;
		
		// Displays help
		opt = new Option("h", "help", false, "shows this help.");
		options.addOption(opt);
		
		// Matches to simulate
		opt = new Option("m", "matches", true, "count of matches.");
		// Because matches is required, a command without -m, even -h alone, fails in parse, and
		// the catch block prints the help.
		opt.setRequired(true);
		options.addOption(opt);
		
		// Path to package
		opt = new Option("p", "path", true, "path to package.");
		options.addOption(opt);
		
		// Red player
		opt = new Option("r", "red", true, "red strategy.");
		options.addOption(opt);
		
		// Blue player
		opt = new Option("b", "blue", true, "blue strategy.");
		options.addOption(opt);
		
		// Green player
		opt = new Option("g", "green", true, "green strategy.");
		options.addOption(opt);
		
		// Orange player
		opt = new Option("o", "orange", true, "orange strategy.");
		options.addOption(opt);
		
		// Brown player
		opt = new Option("br", "brown", true, "brown strategy.");
		options.addOption(opt);
		
		// Violet player
		opt = new Option("v", "violet", true, "violet strategy.");
		options.addOption(opt);
		
		CommandLineParser parser = new BasicParser();
		CommandLine cmd = null;
		
		AbstractStrategy red, blue, green, orange, brown, violet;
		
		try {
			cmd = parser.parse(options, args);
			
			if (cmd.hasOption("help")) {
				formatter.printHelp("ludo-cli", options);
				return;
			}
			
			int matchCount = Integer.parseInt(cmd.getOptionValue("matches"));
			// path must be set before the loadStrategy calls below.
			path = new File(cmd.getOptionValue("path", "."));

			// Strategies are added in the fixed order red, blue, green, orange, brown, violet,
			// skipping options not given or not loaded, so the list index, which is the player
			// index, closes up: with only -r and -g, green is player 1.
			List<AbstractStrategy> strategies = new ArrayList<AbstractStrategy>();
			if (cmd.hasOption("red")) {
				red = loadStrategy(cmd.getOptionValue("red"));
				if (red != null) {
					strategies.add(red);
				}
				else {
					System.out.println("red strategy not added.");
				}
			}
				
			if (cmd.hasOption("blue")) {
				blue = loadStrategy(cmd.getOptionValue("blue"));
				if (blue != null) {
					strategies.add(blue);
				}
				else {
					System.out.println("blue strategy not added.");
				}
			}
				
			if (cmd.hasOption("green")) {
				green = loadStrategy(cmd.getOptionValue("green"));
				if (green != null) {
					strategies.add(green);
				}
				else {
					System.out.println("green strategy not added.");
				}
			}
				
			if (cmd.hasOption("orange")) {
				orange = loadStrategy(cmd.getOptionValue("orange"));
				if (orange != null) {
					strategies.add(orange);
				}
				else {
					System.out.println("orange strategy not added.");
				}
			}
				
			if (cmd.hasOption("brown")) {
				brown = loadStrategy(cmd.getOptionValue("brown"));
				if (brown != null) {
					strategies.add(brown);
				}
				else {
					System.out.println("brown strategy not added.");
				}
			}
				
			if (cmd.hasOption("violet")) {
				violet = loadStrategy(cmd.getOptionValue("violet"));
				if (violet != null) {
					strategies.add(violet);
				}
				else {
					System.out.println("violet strategy not added.");
				}
			}
			
			// Unique case that is required to be held
			if (strategies.size() <= 0) {
				// This is a NullPointerException, which the ParseException handler does not catch,
				// so main ends with it.
				throw new NullPointerException("At least one strategy should be not null.");
	    	}
			
			// Statistics
			List<PlayerStats> stats = new LinkedList<PlayerStats>();
			int[] statsCounter = new int[strategies.size()];
			
	    	// One model is reused for all matches and reset after each one.
	    	Model model = new Model(strategies.size());
	    	for (int i = 0; i < matchCount; ++i) {
	    		// Play the match until a player has won
	    		while (model.processTurn(strategies.get(model.player()))) ;
	    		
	    		// The loop above stops when processTurn returns false, which leaves model.player()
	    		// as the winner; for example, a win by player 2 increments statsCounter[2].
	    		++statsCounter[model.player()];
	    		for (AbstractStrategy strategy: strategies) {
	    			strategy.onRoundOver(new Player(model.player()), model.turn());
		    	}
	    		
	    		// One dot is printed per 100 matches and a count line per 1000; after match index
	    		// 999, both the tenth dot and "1000 / N" are printed.
	    		if (i % 100 == 99) {
	    			System.out.print('.');
	    		}
	    		
	    		if (i % 1000 == 999) {
	    			System.out.println(String.format("%d / %d", i + 1, matchCount));
	    		}
	    		
	    		// The reset comes after the callbacks, which read player() and turn() of the
	    		// finished match.
	    		model.reset();
	    	}
	    	
	    	for (int i = 0; i < strategies.size(); ++i) {
	    		stats.add(new PlayerStats(new Player(i), statsCounter[i]));
	    	}
	    	
	    	for (AbstractStrategy strategy: strategies) {
	    		// matchCount is passed as the number of rounds.
	    		strategy.onGameOver(stats, matchCount);
	    	}
	    	
	    	StringBuilder builder = new StringBuilder("\n");
	    	for (PlayerStats stat: stats) {
	    		// Printed as name=wins pairs on one line, in player index order.
	    		builder.append(String.format("%s=%d  ", stat.player().name(), stat.wins()));
	    	}
	    	
	    	System.out.println(builder.toString());
		} catch (ParseException e) {
			System.out.println(e.getMessage());
			formatter.printHelp("ludo-cli", options);
		}
	}
}
