package com.netease.nim.uikit.business.contact.core.provider;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表数据源提供者。
 *
 */
public class TeamContactDataProvider extends ContactDataProvider {
	private String teamId;
	private boolean loadedTeamMember = false;
	private LoadTeamMemberComplete loadTeamMemberComplete;
	/**
	 * itemTypes are passed unchanged to ContactDataProvider.
	 */
	public TeamContactDataProvider(String teamId,LoadTeamMemberComplete loadTeamMemberComplete,  int... itemTypes) {
		super(itemTypes);
		this.teamId = teamId;
		this.loadTeamMemberComplete = loadTeamMemberComplete;
	}

	/**
	 * The first call returns an empty list and starts an async member load. On success the flag
	 * flips and the listener fires; the caller is expected to call provide again to get the
	 * members. On failure the flag stays false, so the next call retries, and calls made before
	 * completion each start another load.
	 */
	@Override
	public List<AbsContactItem> provide(TextQuery query) {
		List<AbsContactItem> items = new ArrayList<>();
		if (!loadedTeamMember) {
			TeamMemberDataProvider.loadTeamMemberDataAsync(teamId, new TeamMemberDataProvider.LoadTeamMemberCallback(){

				@Override
				public void onResult(boolean success) {
					if (success) {
						loadedTeamMember = true;
						if (loadTeamMemberComplete != null) {
							loadTeamMemberComplete.loadComplete();
						}
					}
				}
			});
		}
		else {
			items = TeamMemberDataProvider.provide(query, teamId);
		}
		return items;
	}

	public interface  LoadTeamMemberComplete{
		void loadComplete();
	}
}
