package com.nd.pad.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads and writes an ini file: "[section]" headers followed by "option = value" lines; lines
 * starting with '#' or ';' are comments. Sections and options keep their order. When not case
 * sensitive, section and option names are kept in lower case.
 */
public class IniEditor {

	private final boolean mCaseSensitive;
	private final Map<String, Map<String, String>> mSections = new LinkedHashMap<String, Map<String, String>>();

	public IniEditor(boolean isCaseSensitive) {
		mCaseSensitive = isCaseSensitive;
	}

	private String name(String s) {
		// Trimmed, so " a " and "a" name the same entry; Locale.ENGLISH keeps lower-casing
		// independent of the device locale (in Turkish, "I" would lower to a dotless i).
		return mCaseSensitive ? s.trim() : s.trim().toLowerCase(Locale.ENGLISH);
	}

	public boolean hasSection(String section) {
		return mSections.containsKey(name(section));
	}

	public void addSection(String section) {
		String key = name(section);
		// An existing section keeps its options and its place in the order.
		if (!mSections.containsKey(key)) {
			mSections.put(key, new LinkedHashMap<String, String>());
		}
	}

	/**
	 * Option names of the section in file order; empty for a missing section.
	 */
	public List<String> optionNames(String section) {
		Map<String, String> options = mSections.get(name(section));
		return options == null ? new ArrayList<String>() : new ArrayList<String>(options.keySet());
	}

	/**
	 * Null when the section or the option is missing.
	 */
	public String get(String section, String option) {
		Map<String, String> options = mSections.get(name(section));
		return options == null ? null : options.get(name(option));
	}

	/**
	 * Sets the option, adding the section when it is missing.
	 */
	public void set(String section, String option, String value) {
		addSection(section);
		// addSection has just made the entry, so get cannot return null here.
		mSections.get(name(section)).put(name(option), value);
	}

	/**
	 * Adds the sections and options of the file to those held; options before any header are
	 * ignored.
	 */
	public void load(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		try {
			String section = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Only whole-line comments: a '#' after a value stays in the value.
				if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					// The header name is trimmed and, when not case sensitive, lower-cased, so "[
					// Main ]" and "[main]" are one section.
					section = line.substring(1, line.length() - 1);
					addSection(section);
					continue;
				}
				// The first '=' splits, so "url = a=b" gives "a=b"; only a line without '=' is
				// split at ':'.
				int sep = line.indexOf('=');
				if (sep < 0) {
					sep = line.indexOf(':');
				}
				// sep > 0 drops lines with an empty name such as "=x"; a repeated option
				// overwrites the earlier value but keeps its place.
				if (section != null && sep > 0) {
					set(section, line.substring(0, sep), line.substring(sep + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Writes every section and option to the file, replacing its content.
	 */
	public void save(File file) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			for (Map.Entry<String, Map<String, String>> section : mSections.entrySet()) {
				// Names are written as stored; comments and lines that load skipped are not
				// written back.
				writer.write("[" + section.getKey() + "]\n");
				for (Map.Entry<String, String> option : section.getValue().entrySet()) {
					writer.write(option.getKey() + " = " + option.getValue() + "\n");
				}
				writer.write("\n");
			}
		} finally {
			writer.close();
		}
	}
}
