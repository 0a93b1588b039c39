package com.alibaba.wow.agentRuntime.plugin.state.glass
