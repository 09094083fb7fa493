/*
 * Command-line tool that lists or adds RPD references for one service instance. Arguments are read
 * in order: Oracle home, domain home, service instance key, then a mode of --get or --set, and the
 * accessor is built from the two homes before the mode is read. --get prints each reference; --set
 * takes one reference as JSON from the next argument or from stdin, echoes it, then adds it.
 */
package oracle.bi.servicelcm_v2.rpd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import oracle.bi.servicelcm_v2.internal.util.UnprocessedArguments;

public class RpdReferenceAccessorCli {

	public static void main(String[] args) {
		go(new UnprocessedArguments(args));
	}

	private static void go(UnprocessedArguments args) {
		
		// Each get reads the current argument, its label naming it, and tail moves past it, so
		// this order fixes the command-line order.
		Path oracleHome = Paths.get(args.get("Oracle Home"));
		args = args.tail();
		Path domainHome = Paths.get(args.get("Domain Home"));
		args = args.tail();
		
		RpdReferenceAccessor rpdReferenceAccessorImpl = buildAccessor(oracleHome, domainHome);

		String serviceInstanceKey = args.get("Service Instance Key");
		args = args.tail();
		
		// There is no default branch, so any other mode ends the run without action.
		switch (args.get("Mode")) {
		case "--get":
			get(rpdReferenceAccessorImpl, serviceInstanceKey, args.tail());
			
			break;
		case "--set":
			set(rpdReferenceAccessorImpl, serviceInstanceKey, args.tail());
			break;
		}
		
	}

	private static void get(RpdReferenceAccessor rpdReferenceAccessorImpl, String serviceInstanceKey, UnprocessedArguments args) {
		// --get accepts nothing after the mode.
		args.assertNoMoreArguments();
		Map<String, RpdReference> references = rpdReferenceAccessorImpl.retrieveReferencesForServiceInstance(serviceInstanceKey);
		
		for (RpdReference reference : references.values()) {
			outputReference(reference);
		}
	}
	
	private static void set(RpdReferenceAccessor rpdReferenceAccessorImpl, String serviceInstanceKey, UnprocessedArguments args) {
		// the reference is given as JSON, either as an argument or on stdin
		String json;
		if (args.hasMore()) {
			// A JSON argument wins; stdin is read only when nothing follows the mode.
			json = args.get();
		} else {
			System.out.println("Reading JSON from stdin");

			// Closing the reader here also closes System.in for the rest of the run.
			try (BufferedReader br = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()))) {
			    StringBuilder sb = new StringBuilder();
			    String line;
			    // Lines are joined without separators, so the parser receives the JSON as one
			    // line.
			    while (null != (line = br.readLine())) {
			    	sb.append(line);
			    }
			    json = sb.toString();
			} catch (IOException e) {
				throw new UncheckedIOException(e);		    
			}
		}
			
		RpdReference rpdReference = RpdReferenceSerialization.fromJson(json);
		
		// The echo is re-serialized from the parsed reference, so it shows what the parser kept
		// rather than the raw input.
		output("Inserting the following reference:");
		output(RpdReferenceSerialization.toJson(rpdReference));
		
		rpdReferenceAccessorImpl.addReference(rpdReference, serviceInstanceKey);
	}
	
	private static RpdReferenceAccessorImpl buildAccessor(Path oracleHome, Path domainHome) {
		RpdReferenceAccessorImpl.Builder rpdAccessorBuilder = new RpdReferenceAccessorImpl.Builder();
		rpdAccessorBuilder.setOracleHome(oracleHome);
		rpdAccessorBuilder.setDomainHome(domainHome);
		return rpdAccessorBuilder.build();
	}
	
	/**
	 * Only the ID field is printed, followed by a blank line between references.
	 */
	private static void outputReference(RpdReference reference) {
		outputField("ID", reference.getId());

		System.out.println();
	}
	
	private static void outputField(String tag, String value) {
		System.out.print(tag);
		// Tags are padded to 20 columns, e.g. "ID" gets 18 spaces before ": "; a tag of 20 or more
		// characters gets none.
		int maxDesiredLength = 20;
		for (int i = 0 ; i < maxDesiredLength - tag.length() ; i++) {
			System.out.print(" ");
		}
		System.out.print(": ");
		System.out.println(value);
	}
	
	private static void output(String string) {
		System.out.println(string);
	}

	
}
