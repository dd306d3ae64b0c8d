package com.calnolio.lnswmgr_core.config;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.set.WSet;

import java.util.Collection;
import java.util.Locale;

import ln.base_data.text.Name;

import org.jetbrains.annotations.NotNull;

/**
 * Stores lower-case IDs; every lookup lowercases the Name first, so names differing only in case
 * count as the same program.
 */
public final class OrderOfInstalledPrograms
{
	// |--------------------------------|
	// | bidirectional native converter |
	// |--------------------------------|

	/**
	 * @param programNames ALL IDs of the installed programs in the intended order.
	 *                     <br><b>Important:</b> the IDs must be made exclusively out of lower case characters!
	 */
	public static OrderOfInstalledPrograms createFromIDs( @NotNull final ObjectIterable<String> programNames )
	{
		// With assertions disabled, upper-case IDs are not rejected but silently lowercased below.
		assert programNames.allMatch( name -> name.equals( name.toLowerCase( Locale.ROOT ) ) );

		ensureDistinctIds( programNames );
		return new OrderOfInstalledPrograms( programNames.map( name -> name.toLowerCase( Locale.ROOT ) ) );
	}

	/**
	 * @param programNames ALL {@link Name} of the installed programs in the intended order.
	 */
	public static OrderOfInstalledPrograms createFromNames( @NotNull final ObjectIterable<Name> programNames )
	{
		ensureDistinctNames( programNames );
		return new OrderOfInstalledPrograms( programNames.map( OrderOfInstalledPrograms::toId ) );
	}



	// |--------|
	// | fields |
	// |--------|

	/**
	 * The lower case IDs of the installed programs in their order.
	 */
	private WList<String> idsOfInstalledProgramsInOrder;



	// |---------------------|
	// | internal extensions |
	// |---------------------|

	/**
	 * @param idsOfInstalledProgramsInOrder the IDs are copied into a new list
	 */
	OrderOfInstalledPrograms( final RList<String> idsOfInstalledProgramsInOrder )
	{
		// Copies the given IDs without checking case or duplicates.
		this.idsOfInstalledProgramsInOrder = WList.ofAll( idsOfInstalledProgramsInOrder );
	}

	private OrderOfInstalledPrograms( final ObjectIterable<String> idsOfInstalledProgramsInOrder )
	{
		this.idsOfInstalledProgramsInOrder = WList.ofAll( idsOfInstalledProgramsInOrder );
	}



	// |--------|
	// | access |
	// |--------|

	public RList<String> getIdsOfInstalledProgramsInOrder()
	{
		// Returns the live internal list, not a copy; rename replaces it, so a reference kept from
		// before then goes stale.
		return idsOfInstalledProgramsInOrder;
	}

	/**
	 * @throws IllegalArgumentException if {@code !isNameAvailable( programName )}
	 */
	public void append( @NotNull final Name programName ) throws IllegalArgumentException
	{
		if( !isNameAvailable( programName ) )
			throw new IllegalArgumentException
				(
				"You must not add Names to OrderOfInstalledPrograms, for which OrderOfInstalledPrograms.isNameAvailable(Name) returns false."
				);

		idsOfInstalledProgramsInOrder.inject( toId( programName ) );
	}

	public int getIndex( @NotNull final Name programName )
	{
		return idsOfInstalledProgramsInOrder.indexOf( toId( programName ) );
	}

	public void remove( @NotNull final Name presentName ) throws IllegalArgumentException
	{
		final String programId = toId( presentName );
		// A missing name is reported only by the assertion when assertions are enabled; nothing is
		// thrown.
		final boolean wasPresentAndNowRemoved = idsOfInstalledProgramsInOrder.absentReturningWasPresent( programId );
		assert wasPresentAndNowRemoved : "You tried to remove a program ID, that was not present";
	}

	/**
	 * @throws IllegalArgumentException If {@code !isNameAvailable( newName )}
	 */
	public void rename( @NotNull final Name oldName, @NotNull final Name newName ) throws IllegalArgumentException
	{
		// Renaming to the same name in other casing also throws, because that ID is already
		// present.
		if( !isNameAvailable( newName ) )
			throw new IllegalArgumentException( "You must not rename Programs in OrderOfInstalledPrograms to Names already present in OrderOfInstalledPrograms. Use OrderOfInstalledPrograms.isNameAvailable(Name) to avoid this." );

		final String oldProgramId = toId( oldName );
		final String newProgramId = toId( newName );

		assert idsOfInstalledProgramsInOrder.contains( oldProgramId ) : "The program to rename is present";

		// Builds a new list instead of editing in place.
		idsOfInstalledProgramsInOrder = WList.ofAll
			(
			idsOfInstalledProgramsInOrder.map( name -> name.equals( oldProgramId ) ? newProgramId : name )
			);
	}

	/**
	 * @throws IllegalArgumentException If any {@link Name} is not distinct from all of the others.
	 */
	public void reorder( @NotNull final ObjectIterable<Name> namesInNewOrder )
		throws IllegalArgumentException
	{
		final ObjectIterable<String> namesInNewOrderAsIDs = namesInNewOrder.map( OrderOfInstalledPrograms::toId );
		ensureDistinctIds( namesInNewOrderAsIDs );

		reorderIds( namesInNewOrderAsIDs );
	}

	/**
	 * @throws IllegalArgumentException If any ID is not distinct from all of the others.
	 */
	public void reorderByID( @NotNull final ObjectIterable<String> namesInNewOrder )
		throws IllegalArgumentException
	{
		ensureDistinctIds( namesInNewOrder );
		reorderIds( namesInNewOrder.map( OrderOfInstalledPrograms::validateId ) );
	}

	public boolean isNameAvailable( @NotNull final Name name )
	{
		final String id = toId( name );
		// Checks case-insensitively, so "App" is unavailable when "app" is present.
		return idsOfInstalledProgramsInOrder.noneMatch( presentId -> presentId.equals( id ) );
	}

	/**
	 * Tests {@link #idsOfInstalledProgramsInOrder} to contain the IDs of all {@code programsToBeInstalledNames}.
	 */
	public boolean containsAll( @NotNull final Collection<Name> programsToBeInstalledNames )
	{
		// An empty collection yields true.
		return programsToBeInstalledNames
			.stream()
			.map( OrderOfInstalledPrograms::toId )
			.allMatch( idsOfInstalledProgramsInOrder::contains );
	}

	public int size()
	{
		return idsOfInstalledProgramsInOrder.size();
	}



	// |--------|
	// | helper |
	// |--------|

	// moves the present IDs to the front in the given order, unknown IDs are skipped
	private void reorderIds( @NotNull final ObjectIterable<String> namesInNewOrder )
	{
		// Example: [a, b, c, d] reordered by [c, x, a] becomes [c, a, b, d]; x is absent and
		// skipped, and unnamed IDs keep their relative order after the named ones.
		int expectedProgramIndex = 0;

		for( final String name : namesInNewOrder )
			if( idsOfInstalledProgramsInOrder.contains( name ) )
			{
				idsOfInstalledProgramsInOrder.extract( name );
				idsOfInstalledProgramsInOrder.injectAt( expectedProgramIndex++, name );
			}
	}



	// |--------|
	// | static |
	// |--------|

	private static String toId( @NotNull final Name name )
	{
		return name.stringValue().toLowerCase( Locale.ROOT );
	}

	private static void ensureDistinctIds( @NotNull final ObjectIterable<String> programNames )
		throws IllegalArgumentException
	{
		// Counts distinct lowercased values: ["App", "app"] has size 2 but 1 distinct, so it
		// throws.
		final long numberDistinctFlattened = WSet
			.ofAll( programNames.map( name -> name.toLowerCase( Locale.ROOT ) ) )
			.count();

		if( numberDistinctFlattened < programNames.size() )
			throw new IllegalArgumentException( "An OrderOfInstalledPrograms must not contain two Names, that differ merely by upper and lower case lettering." );
	}

	private static void ensureDistinctNames( @NotNull final ObjectIterable<Name> programNames )
	{
		final long numberDistinctFlattened = WSet
			.ofAll( programNames.map( OrderOfInstalledPrograms::toId ) )
			.count();

		if
			(
			numberDistinctFlattened < programNames.size()
			)
			throw new IllegalArgumentException( "An OrderOfInstalledPrograms must not contain two Names, that differ merely by upper and lower case lettering." );
	}

	private static String validateId( @NotNull final String name )
	{
		final String id = name.toLowerCase( Locale.ROOT );
		assert name.equals( id ) : "The use of upper case characters in program ID Strings is prohibited.";
		// Returns the input unchanged; with assertions disabled, upper-case IDs pass through and
		// then match no stored ID, so reorderIds skips them.
		return name;
	}
}
