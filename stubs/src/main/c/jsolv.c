/*
 * Stand-in for the native solver library jsolv that valviza.jni.jsolv.Solver loads.
 *
 * It lists the solvers that the kernel stand-in (stubs/) really uses and describes each one's
 * parameters through the project's valviza.jni.jsolv.Raw*Parameter classes:
 *   MA48    (linear algebra, type 0)
 *   BDNLSOL (nonlinear algebra, type 1): uses a LASolver
 *   DASOLV  (differential-algebraic, type 2): uses an NLSolver; its step is what the kernel
 *           stand-in's explicit integrator takes
 * and, so that every top-level solver of a process's solution parameters has one to name, the
 * default solver of each other type:
 *   MAXLKHD (parameter estimation, type 3): uses a DASolver
 *   CVP_SS  (dynamic optimisation, type 4): uses a DASolver and a MINLPSolver
 *   EXPDES  (experiment design, type 5): uses a DASolver and a MINLPSolver
 *   LPSOLVE (mixed integer linear programming, type 6)
 *   NLPSQP  (mixed integer nonlinear programming, type 7): uses an MILPSolver
 */
#include <jni.h>
#include <string.h>

enum { LA_SOLVER = 0, NLA_SOLVER = 1, DAE_SOLVER = 2, PE_SOLVER = 3, DO_SOLVER = 4, ED_SOLVER = 5,
       MILP_SOLVER = 6, MINLP_SOLVER = 7 };

static const char *SOLVERS[] = { "MA48", "BDNLSOL", "DASOLV", "MAXLKHD", "CVP_SS", "EXPDES", "LPSOLVE", "NLPSQP" };
#define SOLVER_COUNT 8

/* The solver loaded by nativeLoad, or -1. */
static int s_Loaded = -1;

static void throw_jsolv(JNIEnv *env, const char *message)
{
    jclass ex = (*env)->FindClass(env, "valviza/jni/jsolv/Solver$JsolvException");
    jmethodID ctor = (*env)->GetMethodID(env, ex, "<init>", "(Ljava/lang/String;)V");
    jobject e = (*env)->NewObject(env, ex, ctor, (*env)->NewStringUTF(env, message));
    (*env)->Throw(env, (jthrowable)e);
}

static jintArray scalar_dims(JNIEnv *env)
{
    return (*env)->NewIntArray(env, 0);
}

static jobject real_param(JNIEnv *env, const char *name, const char *desc, double def, double lo, double hi)
{
    jclass c = (*env)->FindClass(env, "valviza/jni/jsolv/RawRealParameter");
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;Ljava/lang/String;[I[D[D[D)V");
    jdoubleArray d = (*env)->NewDoubleArray(env, 1), l = (*env)->NewDoubleArray(env, 1), h = (*env)->NewDoubleArray(env, 1);
    (*env)->SetDoubleArrayRegion(env, d, 0, 1, &def);
    (*env)->SetDoubleArrayRegion(env, l, 0, 1, &lo);
    (*env)->SetDoubleArrayRegion(env, h, 0, 1, &hi);
    return (*env)->NewObject(env, c, ctor, (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, desc),
                             scalar_dims(env), d, l, h);
}

static jobject int_param(JNIEnv *env, const char *name, const char *desc, int def, int lo, int hi)
{
    jclass c = (*env)->FindClass(env, "valviza/jni/jsolv/RawIntegerParameter");
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;Ljava/lang/String;[I[I[I[I)V");
    jintArray d = (*env)->NewIntArray(env, 1), l = (*env)->NewIntArray(env, 1), h = (*env)->NewIntArray(env, 1);
    (*env)->SetIntArrayRegion(env, d, 0, 1, &def);
    (*env)->SetIntArrayRegion(env, l, 0, 1, &lo);
    (*env)->SetIntArrayRegion(env, h, 0, 1, &hi);
    return (*env)->NewObject(env, c, ctor, (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, desc),
                             scalar_dims(env), d, l, h);
}

static jobject bool_param(JNIEnv *env, const char *name, const char *desc, jboolean def)
{
    jclass c = (*env)->FindClass(env, "valviza/jni/jsolv/RawBooleanParameter");
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;Ljava/lang/String;[I[Z)V");
    jbooleanArray d = (*env)->NewBooleanArray(env, 1);
    (*env)->SetBooleanArrayRegion(env, d, 0, 1, &def);
    return (*env)->NewObject(env, c, ctor, (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, desc),
                             scalar_dims(env), d);
}

static jobject enum_param(JNIEnv *env, const char *name, const char *desc, const char *def,
                          const char **values, int count)
{
    jclass c = (*env)->FindClass(env, "valviza/jni/jsolv/RawEnumeratedStringParameter");
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>",
                                         "(Ljava/lang/String;Ljava/lang/String;[I[Ljava/lang/String;[Ljava/lang/String;)V");
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jobjectArray d = (*env)->NewObjectArray(env, 1, str, (*env)->NewStringUTF(env, def));
    jobjectArray v = (*env)->NewObjectArray(env, count, str, NULL);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, v, i, (*env)->NewStringUTF(env, values[i]));
    }
    return (*env)->NewObject(env, c, ctor, (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, desc),
                             scalar_dims(env), d, v);
}

static jobject solver_param(JNIEnv *env, const char *name, const char *desc, int type, const char *def)
{
    jclass c = (*env)->FindClass(env, "valviza/jni/jsolv/RawSolverInterfaceParameter");
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;Ljava/lang/String;[IILjava/lang/String;)V");
    return (*env)->NewObject(env, c, ctor, (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, desc),
                             scalar_dims(env), type, (*env)->NewStringUTF(env, def));
}

JNIEXPORT jobjectArray JNICALL Java_valviza_jni_jsolv_Solver_listAllSolvers(JNIEnv *env, jclass cls)
{
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jobjectArray result = (*env)->NewObjectArray(env, SOLVER_COUNT, str, NULL);
    for (int i = 0; i < SOLVER_COUNT; i++) {
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, SOLVERS[i]));
    }
    return result;
}

JNIEXPORT jboolean JNICALL Java_valviza_jni_jsolv_Solver_nativeLoad(JNIEnv *env, jclass cls, jstring name)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    s_Loaded = -1;
    for (int i = 0; i < SOLVER_COUNT; i++) {
        if (strcmp(n, SOLVERS[i]) == 0) {
            s_Loaded = i;
        }
    }
    (*env)->ReleaseStringUTFChars(env, name, n);
    return s_Loaded >= 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_valviza_jni_jsolv_Solver_getSpecification(JNIEnv *env, jclass cls)
{
    static const char *PIVOTING[] = { "Partial", "Full" };
    jobject params[5];
    int count = 0, type;

    switch (s_Loaded) {
    case 0:
        type = LA_SOLVER;
        params[count++] = real_param(env, "PivotTolerance", "Relative pivot tolerance", 0.1, 0.0, 1.0);
        params[count++] = enum_param(env, "Pivoting", "Pivoting strategy", "Partial", PIVOTING, 2);
        break;
    case 1:
        type = NLA_SOLVER;
        params[count++] = solver_param(env, "LASolver", "Linear algebra solver", LA_SOLVER, "MA48");
        params[count++] = int_param(env, "MaxIterations", "Maximum number of Newton iterations", 100, 1, 100000);
        params[count++] = real_param(env, "ConvergenceTolerance", "Convergence tolerance", 1e-8, 0.0, 1.0);
        break;
    case 2:
        type = DAE_SOLVER;
        params[count++] = solver_param(env, "NLSolver", "Nonlinear algebra solver", NLA_SOLVER, "BDNLSOL");
        params[count++] = real_param(env, "AbsoluteTolerance", "Absolute tolerance", 1e-5, 0.0, 1.0);
        params[count++] = real_param(env, "RelativeTolerance", "Relative tolerance", 1e-5, 0.0, 1.0);
        params[count++] = real_param(env, "MaximumStepSize", "Largest step of the explicit integrator", 0.01, 0.0, 1e10);
        params[count++] = bool_param(env, "Diagnostics", "Write integration diagnostics", JNI_FALSE);
        break;
    case 3:
        type = PE_SOLVER;
        params[count++] = solver_param(env, "DASolver", "Differential-algebraic solver", DAE_SOLVER, "DASOLV");
        params[count++] = int_param(env, "MaxIterations", "Maximum number of iterations", 100, 1, 100000);
        params[count++] = real_param(env, "ConvergenceTolerance", "Convergence tolerance", 1e-6, 0.0, 1.0);
        break;
    case 4:
    case 5:
        type = s_Loaded == 4 ? DO_SOLVER : ED_SOLVER;
        params[count++] = solver_param(env, "DASolver", "Differential-algebraic solver", DAE_SOLVER, "DASOLV");
        params[count++] = solver_param(env, "MINLPSolver", "Mathematical programming solver", MINLP_SOLVER, "NLPSQP");
        params[count++] = int_param(env, "MaxIterations", "Maximum number of iterations", 100, 1, 100000);
        break;
    case 6:
        type = MILP_SOLVER;
        params[count++] = int_param(env, "MaxIterations", "Maximum number of simplex iterations", 1000, 1, 10000000);
        break;
    case 7:
        type = MINLP_SOLVER;
        params[count++] = solver_param(env, "MILPSolver", "Mixed integer linear programming solver", MILP_SOLVER, "LPSOLVE");
        params[count++] = real_param(env, "OptimisationTolerance", "Optimisation tolerance", 1e-6, 0.0, 1.0);
        break;
    default:
        throw_jsolv(env, "No solver is loaded.");
        return NULL;
    }

    jclass iface = (*env)->FindClass(env, "valviza/jni/jsolv/IRawParameter");
    jobjectArray array = (*env)->NewObjectArray(env, count, iface, NULL);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, array, i, params[i]);
    }
    jclass cfg = (*env)->FindClass(env, "valviza/jni/jsolv/RawSolverConfiguration");
    jmethodID ctor = (*env)->GetMethodID(env, cfg, "<init>", "(I[Lvalviza/jni/jsolv/IRawParameter;)V");
    return (*env)->NewObject(env, cfg, ctor, type, array);
}

JNIEXPORT void JNICALL Java_valviza_jni_jsolv_Solver_detach(JNIEnv *env, jclass cls)
{
    s_Loaded = -1;
}
