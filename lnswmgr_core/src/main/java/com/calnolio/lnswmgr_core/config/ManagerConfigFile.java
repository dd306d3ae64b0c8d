/*
 * Looks up name=value lines in a manager file in the computer directory of the program paths. Both
 * public methods share one reader: it returns a fallback when the file is absent and otherwise
 * passes a stream of the matching values to an extractor.
 */
package com.calnolio.lnswmgr_core.config;

import com.calnolio.file.FilePath;
import com.calnolio.file.JdkFileBridge;
import com.calnolio.program.ProgramPaths;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class ManagerConfigFile
{
	// |--------|
	// | access |
	// |--------|

	@NotNull
	public static Optional<String> readProperty( @NotNull final String propertyName ) throws IOException
	{
		// When a property appears several times, any one of its values may be returned.
		return readFromFile( propertyName, Optional::empty, Stream::findAny );
	}

	@NotNull
	public static List<String> readPropertyValues( @NotNull final String propertyName ) throws IOException
	{
		return readFromFile( propertyName, Collections::emptyList, stream -> stream.collect( Collectors.toList() ) );
	}

	private static <T> T readFromFile
		(
		@NotNull final String propertyName,
		@NotNull final Supplier<T> onMissing,
		@NotNull final Function<Stream<String>, T> valueExtraction
		) throws IOException
	{
		final @NotNull FilePath managerConfigFilePath = ProgramPaths.get().programDirectory.computerDirectory.filePathOf( fileName );

		// A missing file is not an error and gives an empty result.
		if( !managerConfigFilePath.exists() )
			return onMissing.get();

		// The stream is lazy and closed when this block ends, so the extractor must consume it
		// before returning.
		try( final Stream<String> lines = Files.lines( JdkFileBridge.toJdkPath( managerConfigFilePath ) ) )
		{
			// The limit of 2 keeps further separators in the value, so "a=b=c" gives "b=c" for key
			// "a". Lines without a separator are skipped, and keys must match exactly with no
			// trimming.
			return valueExtraction.apply
				(
				lines.map( line -> line.split( separator, 2 ) )
					.filter( splitLine -> splitLine.length == 2 && propertyName.equals( splitLine[ 0 ] ) )
					.map( propertyEntry -> propertyEntry[ 1 ] )
				);
		}
	}



	// |-----------|
	// | constants |
	// |-----------|

	private static final String fileName = "manager.ln13";
	private static final String separator = "=";
}
