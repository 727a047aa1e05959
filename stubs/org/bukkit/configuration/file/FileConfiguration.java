// Stand-in for Bukkit's FileConfiguration: flat keys kept in a YAML file.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	File file;
	Map<String, Object> values;

	public FileConfiguration(File file){
		this.file = file;
		try{
			values = new Yaml().load(Files.readString(file.toPath()));
		}catch(IOException e){
		}
		if(values == null)values = new LinkedHashMap<>();
	}
	public void save(){
		try{
			Files.writeString(file.toPath(), new Yaml().dumpAsMap(values));
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	/**
	 * Keys are flat here: a dotted path is one map key, whereas Bukkit walks nested sections.
	 */
	public boolean isSet(String key){ return values.containsKey(key); }
	public void set(String key, Object value){ values.put(key, value); }
	public String getString(String key){
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}
	public int getInt(String key){
		return values.get(key) instanceof Number number ? number.intValue() : 0;
	}
	public boolean getBoolean(String key){ return Boolean.TRUE.equals(values.get(key)); }
}
