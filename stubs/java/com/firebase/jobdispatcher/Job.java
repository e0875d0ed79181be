// Stand-in for firebase-jobdispatcher's (com.firebase:firebase-jobdispatcher, not served) Job: a tagged job
// that runs a JobService.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    final Class<? extends JobService> service;
    private final String tag;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Unlike firebase-jobdispatcher's build(), which rejects a job lacking service or tag,
         * this never checks.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
