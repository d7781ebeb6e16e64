// Stand-in for Bukkit's FileConfiguration: plain keys over the jar's defaults.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;

import org.yaml.snakeyaml.*;

public class FileConfiguration
{
	/**
	 * Keys stay flat; Bukkit splits dotted paths into sections.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private final File file;

	public FileConfiguration(InputStream defaultFile, File file) throws IOException
	{
		this.file = file;
		defaults = new Yaml().load(defaultFile);
		if (file.exists())
		{
			try (Reader reader = new FileReader(file))
			{
				values.putAll(new Yaml().load(reader));
			}
		}
	}

	public FileConfigurationOptions options()
	{
		return options;
	}

	public boolean getBoolean(String path)
	{
		// A stored value that is not a Boolean gives false here, while Bukkit falls back to the
		// default.
		return Boolean.TRUE.equals(values.getOrDefault(path, defaults.get(path)));
	}

	public void save()
	{
		if (options.copyDefaults)
		{
			defaults.forEach(values::putIfAbsent);
		}
		DumperOptions style = new DumperOptions();
		style.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file))
		{
			new Yaml(style).dump(values, writer);
		} catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
