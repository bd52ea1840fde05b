package engine;

/**
 * Test probe of the engine stand-in (stubs/engine/engine.c): reads what the Java side asked of the
 * engine.
 */
public class EngineProbe
{
	static
	{
		System.loadLibrary( "game" );
	}

	/**
	 * Returns every call recorded since the last TakeCalls, one line each, and clears the record.
	 */
	public static native String TakeCalls( );
}
