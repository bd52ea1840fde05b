/*
 * Stand-in for the game's native engine (not rebuilt here). Every native method that the Java side
 * declares only records its call with its arguments, one line each, e.g. "AndroidOnSurfaceChanged(800,480)".
 * engine.EngineProbe.TakeCalls returns that record and clears it.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>

static char m_Calls[ 65536 ];
static size_t m_Length = 0;
static pthread_mutex_t m_Lock = PTHREAD_MUTEX_INITIALIZER;

static void Record( const char *Format, ... )
{
	va_list Args;

	pthread_mutex_lock( &m_Lock );
	va_start( Args, Format );
	int Written = vsnprintf( m_Calls + m_Length, sizeof( m_Calls ) - m_Length, Format, Args );
	va_end( Args );
	if ( Written > 0 && m_Length + Written < sizeof( m_Calls ) )
	{
		m_Length += Written;
	}
	m_Calls[ m_Length ] = 0;
	pthread_mutex_unlock( &m_Lock );
}

static void RecordStr( JNIEnv *env, const char *Name, jstring Str, const char *Format, int Value )
{
	const char *Chars = Str ? ( *env )->GetStringUTFChars( env, Str, NULL ) : NULL;

	Record( Format, Name, Chars ? Chars : "null", Value );
	if ( Chars )
	{
		( *env )->ReleaseStringUTFChars( env, Str, Chars );
	}
}

#define RENDERER( name ) Java_eu_evrezo_speedracingultimate4free_DGRenderer_##name

JNIEXPORT void JNICALL RENDERER( AndroidInit )( JNIEnv *env, jobject self, jint Width, jint Height, jchar Iso1, jchar Iso2, jstring UserName )
{
	char Prefix[ 64 ];

	snprintf( Prefix, sizeof( Prefix ), "AndroidInit(%d,%d,%c,%c", Width, Height, Iso1, Iso2 );
	RecordStr( env, Prefix, UserName, "%s,%s)\n", 0 );
}

JNIEXPORT void JNICALL RENDERER( AndroidReLoadAllTextures )( JNIEnv *env, jobject self ) { Record( "AndroidReLoadAllTextures()\n" ); }
JNIEXPORT void JNICALL RENDERER( AndroidOnSurfaceChanged )( JNIEnv *env, jobject self, jint Width, jint Height ) { Record( "AndroidOnSurfaceChanged(%d,%d)\n", Width, Height ); }
JNIEXPORT void JNICALL RENDERER( AndroidLoop )( JNIEnv *env, jobject self ) { Record( "AndroidLoop()\n" ); }
JNIEXPORT void JNICALL RENDERER( BackFromJava )( JNIEnv *env, jclass cls, jint Result ) { Record( "BackFromJava(%d)\n", Result ); }
JNIEXPORT void JNICALL RENDERER( AndroidSendStrToGameUI )( JNIEnv *env, jclass cls, jstring Str, jint GameUI ) { RecordStr( env, "AndroidSendStrToGameUI", Str, "%s(%s,%d)\n", GameUI ); }
JNIEXPORT void JNICALL RENDERER( AndroidSendTriggerToGameUI )( JNIEnv *env, jclass cls, jint Value, jint GameUI ) { Record( "AndroidSendTriggerToGameUI(%d,%d)\n", Value, GameUI ); }
JNIEXPORT void JNICALL RENDERER( SetAndroidLoop )( JNIEnv *env, jclass cls, jint LoopVal ) { Record( "SetAndroidLoop(%d)\n", LoopVal ); }

JNIEXPORT void JNICALL Java_eu_evrezo_speedracingultimate4free_ActivityPlay_AndroidAccelerometer( JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z )
{
	Record( "AndroidAccelerometer(%g,%g,%g)\n", x, y, z );
}

JNIEXPORT jstring JNICALL Java_engine_EngineProbe_TakeCalls( JNIEnv *env, jclass cls )
{
	jstring Calls;

	pthread_mutex_lock( &m_Lock );
	Calls = ( *env )->NewStringUTF( env, m_Calls );
	m_Length = 0;
	m_Calls[ 0 ] = 0;
	pthread_mutex_unlock( &m_Lock );
	return Calls;
}
