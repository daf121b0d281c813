package valviza.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

import valviza.util.authorization.IAuthorizationService;
import valviza.util.authorization.IAuthorizer;

/**
 * Service class for managing features in an IAuthorizer.
 * Requests and releases are processed asynchronously on a single worker
 * thread; each feature keeps a count of how often it has been requested.
 */
@ThreadSafe
public class AuthorizationService implements IAuthorizationService {
    static final int FEATURE_OK = 8746;
    static final int FEATURE_NOT_AVAILABLE = 3190;
    static final int FEATURE_ERROR = 7754;
    /**
     * Status of a feature with no active hold. Release tasks return it to mark the feature free,
     * so the next request checks it out again.
     */
    private static final int FEATURE_NOT_HELD = -1;

    @ThreadSafe
    private static class FeatureRequest {
        private final int m_Status;
        private final AtomicInteger m_Count;
        public FeatureRequest(int status) {
        	if(status != FEATURE_OK && 
        			status != FEATURE_NOT_AVAILABLE && 
        			status != FEATURE_ERROR &&
        			status != FEATURE_NOT_HELD) {
        		throw new IllegalArgumentException();
        	}
            m_Status = status;
            m_Count = new AtomicInteger(status == FEATURE_OK ? 1 : 0);
        }
        public int increment() {
        	if (FEATURE_OK != m_Status) {
        		throw new IllegalStateException();
        	}
            return m_Count.incrementAndGet();
        }
        public int decrement() {
        	if (FEATURE_OK != m_Status) {
        		throw new IllegalStateException();
        	}
    		if (m_Count.intValue() <= 0) {
    			throw new IllegalStateException();
    		}
            return m_Count.decrementAndGet();
        }
        public int status() {
            return m_Status;
        }
    }

    /**
     * Holds the future of the latest submitted task for each feature. Each new task is given the
     * previous future, so the tasks for one feature form a chain.
     */
    @GuardedBy("this")
    private final Map<String, Future<FeatureRequest>> m_FeaturesRequested =
    		new HashMap<String, Future<FeatureRequest>>();

    private final ExecutorService m_Executor;
    private final IAuthorizer m_Authorizer;

    /**
     * Creates an authorization service that will manage the authorization of
     * features in an IAuthorizer.
     * <p>
     * The given features are requested asynchronously; the caller should check
     * for a given feature with a call to isFeatureAuthorized(String).
     * @param authorizer the backing IAuthorizer that will be used for the checkout of features
     * @param additionalFeatures the names of the features to request right away
     */
    public AuthorizationService(IAuthorizer authorizer, Set<String> additionalFeatures) {
        m_Authorizer = authorizer;
    	// Must stay single-threaded: tasks run in submission order, so the previous future a task
    	// waits on has already completed, and counts are never changed concurrently.
    	m_Executor = Executors.newSingleThreadExecutor();
    	requestFeatureSet(additionalFeatures);
    }

    private static class Task implements Callable<FeatureRequest> {
    	private final IAuthorizer m_Authorizer;
        private final Action m_Action;
        private final String m_Feature;
        private final Future<FeatureRequest> m_ExistingCall;
		public enum Action {
			REQUEST, RELEASE
		};

		public Task(IAuthorizer authorizer, Action action, String feature,
				Future<FeatureRequest> existingCall) {
			m_Authorizer = authorizer;
			m_Action = action;
			m_Feature = feature;
			m_ExistingCall = existingCall;
		}

		@Override
		public FeatureRequest call() throws ExecutionException, InterruptedException {
			switch (m_Action) {
			case RELEASE:
				return release();
			case REQUEST:
				return request();
			default:
				throw new AssertionError();
			}
		}

        private FeatureRequest request() throws ExecutionException, InterruptedException {
            // A failed status (FEATURE_NOT_AVAILABLE or FEATURE_ERROR) is returned again without
            // asking the authorizer. Only a missing previous task or FEATURE_NOT_HELD leads to a
            // new checkVersion call. If the previous task threw, get() rethrows, so the failure
            // carries on to every later task for the feature.
            if (null != m_ExistingCall
            		&& m_ExistingCall.get().status() != FEATURE_NOT_HELD) {
            	FeatureRequest req = m_ExistingCall.get();
            	if (FEATURE_OK == req.status()) {
                    // While the feature is held, all chained results share this same
                    // FeatureRequest object.
                    req.increment();
            	}
                return req;
            }
			int status = m_Authorizer.checkVersion(m_Feature);
		    logAuthorizationMessage();
		    return new FeatureRequest(status);
        }

        private FeatureRequest release() throws ExecutionException, InterruptedException {
            if (null == m_ExistingCall) {
            	Debug.warn("Tried to release license feature '" + m_Feature + "' that is not currently held.");
            	return new FeatureRequest(FEATURE_NOT_HELD);
            }
            FeatureRequest request = m_ExistingCall.get();
        	if (FEATURE_OK != request.status()) {
        		Debug.warn("Tried to release license feature '" + m_Feature + "' that was not successfully requested.");
        		// Returning FEATURE_NOT_HELD here clears a failed status, so the next request asks
        		// the authorizer again.
        		return new FeatureRequest(FEATURE_NOT_HELD);
        	}
        	int requestCounter = request.decrement();
        	if (0 == requestCounter) {
        		// Only the release that takes the count to zero reaches the authorizer; earlier
        		// releases just return the shared request.
        		m_Authorizer.setStringValue(m_Feature);
        		logAuthorizationMessage();
        		return new FeatureRequest(FEATURE_NOT_HELD);
        	} else {
        		return request;
        	}
		}
        
		private void logAuthorizationMessage() {
			String authorizationMessage = m_Authorizer.getMessage();
			if (authorizationMessage != null) {    
				Debug.log(authorizationMessage);
			}
		}
	}
    /**
     * Requests a feature and verifies if it is authorized.
     * @param featureName the desired feature to be checked out
     * @return true iff the feature was authorized
     */
	@Override
    public boolean authorizeFeature(String featureName) {
		requestFeature(featureName);
		return isFeatureAuthorized(featureName);
	}

    /**
     * Verify and if necessary check out a set of features in the managed IAuthorizer
     * @param features names of the set of features to be checked out
     * @return set of names of the features that were not authorized.
     * If any feature was not authorized, all of the given features are released again.
     */
	@Override
    public Set<String> authorizeFeatureSet(Set<String> features) {
    	Set<String> notAuthorized = new HashSet<String>();
    	for (String feature : features) {
    		if (!authorizeFeature(feature)) {
    			notAuthorized.add(feature);
    		}
    	}
    	if (!notAuthorized.isEmpty()) {
    		// Releases every given feature, the authorized ones too, so each count returns to its
    		// previous value: a feature already held once goes 1, 2, then back to 1. For the
    		// unauthorized ones the release only logs a warning.
    		releaseFeatureSet(features);
    	}
    	return notAuthorized;
    }

	/**
	 * Asynchronously request a particular feature.
	 * If the feature is already held, its request count is incremented instead.
	 */
	@Override
	public synchronized void requestFeature(String feature) {
		// Reading and replacing the future under one lock keeps concurrent calls from chaining
		// onto the same previous task.
		Task t = new Task(m_Authorizer, Task.Action.REQUEST, feature, m_FeaturesRequested.get(feature));
		m_FeaturesRequested.put(feature,  m_Executor.submit(t));
	}

	/**
	 * Asynchronously request a set of features.
	 * See {@code requestFeature(String feature)}
	 */
	@Override
	public synchronized void requestFeatureSet(Set<String> features) {
		for (String f : features) {
			requestFeature(f);
		}
	}

	/**
	 * Returns true if the latest request for the feature was successful.
	 * Note: will block until the pending request or release of this feature has completed.
	 */
	@Override
	public boolean isFeatureAuthorized(String featureName) {
		Future<FeatureRequest> future = null;
		// The future is read under the lock but waited on outside it, so other callers can still
		// submit requests and releases while this one blocks.
		synchronized (this) {
			future = m_FeaturesRequested.get(featureName);
		}
		if (null == future) {
			return false;
		}
		try {
			final FeatureRequest request = future.get();
			return FEATURE_OK == request.status();
		} catch (InterruptedException e) {
			Debug.warn("Interrupted while checking for feature " + featureName
					+ " so considering feature not authorized", e);
			// Restores the interrupt flag that catching InterruptedException cleared.
			Thread.currentThread().interrupt();
			return false;
		} catch (ExecutionException e) {
			Debug.warn("Failed while checking for feature " + featureName
					+ " so considering feature not authorized", e);
			return false;
		}
	}

	/**
	 * Asynchronously release a feature.
	 * The request count of the feature is decremented; the feature is released
	 * in the IAuthorizer once the count reaches zero.
	 */
	@Override
	public synchronized void releaseFeature(String featureName) {
		Task m = new Task(m_Authorizer, Task.Action.RELEASE, featureName, m_FeaturesRequested.get(featureName));
		m_FeaturesRequested.put(featureName, m_Executor.submit(m));
	}

	/**
	 * Release the use of the features. See {@code releaseFeature(String featureName)}
	 */
	@Override
	public synchronized void releaseFeatureSet(Set<String> features) {
		for (String f : features) {
			releaseFeature(f);
		}
	}

}
