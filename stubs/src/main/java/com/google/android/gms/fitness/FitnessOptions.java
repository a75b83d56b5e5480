package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

/** Stand-in (see Fitness): the Fitness access an app asks the user for, as sign-in scopes. */
public final class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final String ACTIVITY_READ = "https://www.googleapis.com/auth/fitness.activity.read";

    private final List<Scope> scopes;

    private FitnessOptions(List<Scope> scopes) {
        this.scopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return 3;
    }

    @Override
    public List<Scope> getImpliedScopes() {
        return scopes;
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    public static final class Builder {
        private final List<Scope> scopes = new ArrayList<>();

        /** Read access to the type: step counts are activity data. */
        public Builder addDataType(DataType dataType) {
            // The data type argument is ignored: every type gives the activity read scope, unlike
            // the real Builder, which picks the scope from the data type.
            Scope scope = new Scope(ACTIVITY_READ);
            if (!scopes.contains(scope)) {
                scopes.add(scope);
            }
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(scopes);
        }
    }
}
